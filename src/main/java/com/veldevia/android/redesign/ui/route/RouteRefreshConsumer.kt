/*
 * Reports an add-stop event to analytics for each item received, whatever its value.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object RouteRefreshConsumer : Consumer<Any> {
    override fun accept(it: Any) {
        AnalyticsEventTracker.getInstance().trackEditRouteAddStop()
    }
}
