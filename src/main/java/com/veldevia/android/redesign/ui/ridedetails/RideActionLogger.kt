/*
 * Logs two analytics events for one contact click, passenger button and then passenger icon, both
 * with the stop type derived from the click type and the ride's order id, class id and order
 * source; the triple's leading string is not read.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.utils.ContactHelper
import unnamed.AnalyticsEventTracker
import unnamed.ContactClickData
import unnamed.RideAnalytics
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object RideActionLogger : ThrowingConsumer<Triple<String, ContactClickData, Ride>> {

    override fun accept(t: Triple<String, ContactClickData, Ride>) {
        val data = t.second
        val ride = t.third
        AnalyticsEventTracker.instance.trackRideDetailsPassengerButton(
            ContactHelper.getStopType(data.clickType),
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
        )
        // Sent right after the button event with identical arguments, so each click yields both
        // events.
        AnalyticsEventTracker.instance.trackRideDetailsPassengerIcon(
            ContactHelper.getStopType(data.clickType),
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
        )
    }
}
