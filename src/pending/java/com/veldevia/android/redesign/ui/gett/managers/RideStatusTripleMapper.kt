package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Replaces the state with Assigned for reassigned rides; ride and settings pass through unchanged.
 */
object RideStatusTripleMapper :
    ub1<Triple<RideState, Ride, UserSettings>, Triple<RideState, Ride, UserSettings>> {
    /**
     * Maps the ride state based on the provided ride.
     *
     * @param triple The input triple consisting of RideState, Ride, and UserSettings.
     * @return The mapped output triple with RideState, Ride, and UserSettings.
     */
    override fun apply(triple: Triple<RideState, Ride, UserSettings>): Triple<RideState, Ride, UserSettings> {
        val (rideState, ride, userSettings) = triple

        // Reassignment wins over any incoming state, e.g. Arriving for a reassigned ride becomes
        // Assigned.
        val mappedRideState = if (ride.isReassigned()) {
            RideState.Assigned
        } else {
            rideState
        }

        return Triple(mappedRideState, ride, userSettings)
    }
}
