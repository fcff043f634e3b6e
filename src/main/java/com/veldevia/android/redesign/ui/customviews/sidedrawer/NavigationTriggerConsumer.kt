package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports each received GettNavigator UI trigger to the analytics tracker.
 */
object NavigationTriggerConsumer : Consumer<GettNavigator.UiTrigger> {
    override fun accept(it: GettNavigator.UiTrigger) {
        // The trigger is not inspected; every received trigger records one menu press.
        AnalyticsTracker.getInstance().trackMenuPress()
    }
}
