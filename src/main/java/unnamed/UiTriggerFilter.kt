/*
 * Filters UI triggers in a reactive stream, passing only menu-press triggers to later operators.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object UiTriggerFilter : RxPredicate<RideFlowState.UiTrigger> {
    override fun test(uiTrigger: RideFlowState.UiTrigger): Boolean =
        uiTrigger is RideFlowState.UiTrigger.MenuPressTrigger
}
