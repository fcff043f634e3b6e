/*
 * Logs a rate-given analytics event from a quadruple, using the Int as the rating along with the
 * ride's order id, class id and order source; the Long and the settings are destructured away
 * unused.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.AnalyticsEventTracker
import unnamed.RideAnalytics
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object RideQuadrupleLogger : ThrowingConsumer<Quadruple<Int, Ride, Long, UserSettings>> {

    override fun accept(value: Quadruple<Int, Ride, Long, UserSettings>) {
        val (rating, ride, _, _) = value

        AnalyticsEventTracker.instance.trackRideDetailsRateGiven(
            rating,
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
        )
    }
}
