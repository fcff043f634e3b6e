/*
 * Unwraps the ride from a BranchKind state; any other state throws ClassCastException, so filter
 * with RideDataPresentFilter first.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object RideDataExtractor : ThrowingFunction<ActiveRideState, Ride> {

    override fun apply(t: ActiveRideState): Ride = (t as ActiveRideState.BranchKind).ride
}
