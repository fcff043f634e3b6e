/*
 * Logs two analytics events for one track-ride click, first the tracking button click and then the
 * tracking screen appearing, both with the ride's order id, class id and order source.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.AnalyticsEventTracker
import unnamed.BottomActionClick
import unnamed.RideAnalytics
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object TrackRideLogger : ThrowingConsumer<BottomActionClick> {

    override fun accept(value: BottomActionClick) {
        AnalyticsEventTracker.instance.trackRideTrackingButtonClicked(
            value.ride.orderId,
            value.ride.classId,
            RideAnalytics.getOrderSource(value.ride),
        )
        AnalyticsEventTracker.instance.trackRideTrackingScreenAppears(
            value.ride.orderId,
            value.ride.classId,
            RideAnalytics.getOrderSource(value.ride),
        )
    }
}
