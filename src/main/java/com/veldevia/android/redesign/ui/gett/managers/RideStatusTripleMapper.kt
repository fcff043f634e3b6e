package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Function
/**
 * Replaces the state with DriverOnTheWay for rides whose supplier departs soon; ride and settings
 * pass through unchanged.
 */
object RideStatusTripleMapper :
    Function<Triple<RideState, Ride, UserSettings>, Triple<RideState, Ride, UserSettings>> {
    /**
     * Maps the ride state based on the provided ride.
     *
     * @param triple The input triple consisting of RideState, Ride, and UserSettings.
     * @return The mapped output triple with RideState, Ride, and UserSettings.
     */
    override fun apply(triple: Triple<RideState, Ride, UserSettings>): Triple<RideState, Ride, UserSettings> {
        val (rideState, ride, userSettings) = triple

        // A ride whose supplier departs soon (this tree's reassigned ride) wins over any incoming
        // state, e.g. DriverArriving becomes DriverOnTheWay, as the program's ride presenter does.
        val mappedRideState = if (ride.isSupplierDepartingSoon()) {
            RideState.DriverOnTheWay
        } else {
            rideState
        }

        return Triple(mappedRideState, ride, userSettings)
    }
}
