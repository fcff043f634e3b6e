/*
 * Sends a ride-details return-or-book analytics event for a bottom-action click, tagged "footer",
 * with a flag that is true only for RETURN_RIDE clicks and the ride's order id, class id and order
 * source.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.AnalyticsEventTracker
import unnamed.BottomActionClick
import unnamed.RideAnalytics
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object FooterReturnLogger : ThrowingConsumer<BottomActionClick> {

    override fun accept(value: BottomActionClick) {
        AnalyticsEventTracker.instance.trackRideDetailsReturnOrBook(
            "footer",
            value.clickType == BottomActionButtonClickType.RETURN_RIDE,
            value.ride.orderId,
            value.ride.classId,
            RideAnalytics.getOrderSource(value.ride),
        )
    }
}
