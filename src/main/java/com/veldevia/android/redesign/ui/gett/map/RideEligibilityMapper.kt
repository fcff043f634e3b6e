/*
 * Decides whether driver tracking applies to a ride in the given state. It applies only while the
 * driver is on the way, arriving or arrived, and only if the ride neither suppresses tracking nor
 * hides the driver location.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

internal class RideEligibilityMapper(private val states: GettStates) : Function<Ride, Boolean> {
    override fun apply(ride: Ride): Boolean {
        // The cast throws ClassCastException unless the constructor's state is a RideState.
        return when ((states as GettStates.RideState).inRideState) {
            is RideState.DriverArrived,
            is RideState.DriverArriving,
            is RideState.DriverOnTheWay -> {
                !ride.isTrackingSuppressed() && !ride.isDriverLocationHidden()
            }

            else -> false
        }
    }
}
