/*
 * Logs an edit-search analytics event with the stop_point label and ignores the integer it
 * receives.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object StopPointConsumer : Consumer<Int> {
    override fun accept(integer: Int) {
        AnalyticsEventTracker.getInstance().trackPlanRideEditSearch("stop_point")
    }
}
