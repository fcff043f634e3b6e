/*
 * Records a menu click with the analytics tracker for each trigger it receives, whatever kind of
 * trigger that is.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

// Trigger consumer
object TriggerConsumer : Consumer<GettNavigator.UiTrigger> {
    override fun accept(it: GettNavigator.UiTrigger) {
        AnalyticsTracker.getInstance().trackMenuClicked()
    }
}
