/*
 * Passes only parse results that are the CurrentRide.Success case, for RideExtractor to unwrap.
 */
package com.veldevia.android.redesign.managers.ride

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Predicate

object SuccessRideDataFilter : Predicate<CurrentRide> {
    override fun test(ride: CurrentRide): Boolean {
        return ride is CurrentRide.Success
    }
}
