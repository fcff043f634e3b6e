package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RatingReasonsHelper

object SyncRide : Consumer<Ride> {
    override fun accept(ride: Ride) {
        // Makes sure the rating reasons of the ride's class are cached for the ride (the tree's
        // helper takes the ride's id and car class). The third argument is always false here.
        RatingReasonsHelper.checkRatingReasons(ride.id, ride.carClass, false)
    }
}
