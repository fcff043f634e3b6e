/*
 * On every UI trigger it receives, reports a home-menu click to the analytics tracker, ignoring
 * the trigger's contents.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.functions.Consumer

object UiTriggerConsumer : Consumer<RideFlowState.UiTrigger> {
    override fun accept(it: RideFlowState.UiTrigger) {
        AnalyticsEventTracker.getInstance().trackHomeMenuClicked()
    }
}
