package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AppHolder
import unnamed.RideState
import io.reactivex.rxjava3.functions.Function
/**
 * Maps the horn sound to play based on the ride state.
 */
object HornSoundMapper : Function<Triple<RideState, Ride, UserSettings>, Int> {

    /**
     * Selects the sound resource to play.
     *
     * @param triple The Triple<RideState, Ride, UserSettings> to map.
     * @return The raw sound resource, or 0 for no sound.
     */
    override fun apply(triple: Triple<RideState, Ride, UserSettings>): Int {
        return selectHornSound(triple)
    }

    private fun selectHornSound(triple: Triple<RideState, Ride, UserSettings>): Int {
        val rideState = triple.first
        val ride = triple.second
        // Stays 0, meaning no sound, for every state not matched below.
        var res = 0

        // Looking for a taxi (pending, searching) and the driver arriving share the same horn sound.
        if (rideState == RideState.LookingForTaxi || rideState == RideState.DriverArriving) {
            res = R.raw.horn1
        } else if (rideState == RideState.DriverOnTheWay) {
            // A driver was assigned and is on the way.
            // If the assigned sound is not enabled, nothing plays and the ride ID is saved
            // instead.
            if (AppHolder.getInstance().isAssignedSoundEnabled(ride.getId()))
                res = R.raw.assigned
            else
                AppHolder.getInstance().saveAssignedRideId(ride.getId())
        }

        return res
    }
}
