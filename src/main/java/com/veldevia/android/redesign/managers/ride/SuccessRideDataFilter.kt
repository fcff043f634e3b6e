package com.veldevia.android.redesign.managers.ride

import unnamed.CurrentRide
import unnamed.Predicate

/**
 * Must run before RideExtractor, whose cast throws on anything but Success.
 */
object SuccessRideDataFilter : Predicate<CurrentRide> {
    override fun test(ride: CurrentRide): Boolean {
        return ride is CurrentRide.Success
    }
}
