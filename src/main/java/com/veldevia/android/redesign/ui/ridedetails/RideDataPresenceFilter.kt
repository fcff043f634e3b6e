/*
 * Passes only BranchKind states, the ones RideDataExtractor can cast without throwing.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Predicate

object RideDataPresenceFilter : Predicate<ActiveRideState> {

    override fun test(t: ActiveRideState): Boolean = t is ActiveRideState.BranchKind
}
