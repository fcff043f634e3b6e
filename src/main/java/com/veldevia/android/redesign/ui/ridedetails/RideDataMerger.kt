package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

class RideDataMerger(private val sourceRide: Ride) : ThrowingFunction<ActiveRideState, Ride> {

    // Carries the source ride's client data over to the refreshed ride.
    override fun apply(t: ActiveRideState): Ride {
        // Throws ClassCastException on any state other than BranchKind.
        val updated = (t as ActiveRideState.BranchKind).ride
        // Mutates and returns the incoming ride object rather than building a new one.
        updated.clientData = sourceRide.clientData
        return updated
    }
}
