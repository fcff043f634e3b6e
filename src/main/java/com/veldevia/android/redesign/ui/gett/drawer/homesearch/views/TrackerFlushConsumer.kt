package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer tracking the home "where to" click.
 */
object TrackerFlushConsumer : Consumer<Any> {
    /**
     * The emitted value is ignored; every emission sends exactly one home "where to" click event.
     */
    override fun accept(t: Any) {
        AnalyticsEventTracker.getInstance().trackHomeWhereToClicked()
    }
}
