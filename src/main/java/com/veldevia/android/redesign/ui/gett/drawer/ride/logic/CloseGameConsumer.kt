/*
 * Logs a close-game click for the given ride and reports it to analytics.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger
import unnamed.RideAnalytics

object CloseGameConsumer : Consumer<Ride> {
    override fun accept(it: Ride) {
        Logger.log("onCloseGameClicked")
        // The event carries the ride id, its status and the order source derived from the ride.
        AnalyticsEventTracker.getInstance().trackRadarGameCloseClicked(
            it.id, it.statusOrUnknown,
            RideAnalytics.getOrderSource(it)
        )
    }
}
