package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Consumer as P70
import unnamed.RatingReasonsHelper

object SyncRide : P70<Ride> {
    override fun accept(ride: Ride) {
        // Checks rating reasons against the ride's current rating. The third argument is always
        // false here.
        RatingReasonsHelper.checkRatingReasons(ride.rideId(), ride.rating(), false)
    }
}
