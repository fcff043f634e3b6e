/*
 * Keeps ride-manager states that report no active ride, so session creation is requested only in
 * that case.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import io.reactivex.rxjava3.functions.Predicate

object InactiveRideFilter : Predicate<RideManagerState> {
    override fun test(it: RideManagerState): Boolean {
        return !it.hasActiveRide()
    }
}
