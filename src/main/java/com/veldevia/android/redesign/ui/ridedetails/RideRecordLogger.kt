/*
 * Logs a ride-details close-clicked event for the ride in the pair's second slot, with its order
 * id, class id and order source; the first element may be of any type and is ignored.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsEventTracker
import unnamed.RideAnalytics
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object RideRecordLogger : ThrowingConsumer<Pair<*, Ride>> {

    override fun accept(value: Pair<*, Ride>) {
        val ride = value.second
        AnalyticsEventTracker.instance.trackRideDetailsCloseClicked(
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
        )
    }
}
