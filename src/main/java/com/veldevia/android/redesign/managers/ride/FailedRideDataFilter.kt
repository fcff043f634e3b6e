/*
 * Passes only parse results that are the CurrentRide.Failure case and drops successful ones.
 */
package com.veldevia.android.redesign.managers.ride

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Predicate

object FailedRideDataFilter : Predicate<CurrentRide> {
    override fun test(ride: CurrentRide): Boolean {
        return ride is CurrentRide.Failure
    }
}
