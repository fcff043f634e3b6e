package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that passes on-board (InTaxi) states whose ride is not completed.
 */
object CompletedRideFilter : Predicate<Triple<RideState, UserSettings, Ride>> {

    /**
     * Checks if the rider is on board and the ride is not completed.
     *
     * @param triple The Triple<RideState, UserSettings, Ride> to check.
     * @return True if the state is InTaxi and the ride is not completed, false otherwise.
     */
    override fun test(triple: Triple<RideState, UserSettings, Ride>): Boolean {
        val rideState = triple.first
        val ride = triple.third
        // Passes only InTaxi states whose ride status does not match "Completed" ignoring case; the
        // settings element is never read.
        return rideState is RideState.InTaxi && !"Completed".equals(ride.getStatus(), ignoreCase = true)
    }
}
