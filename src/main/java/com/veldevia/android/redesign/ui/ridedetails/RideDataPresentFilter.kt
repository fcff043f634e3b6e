/*
 * Same check as RideDataPresenceFilter, keeping only BranchKind states; RideFetchMapper applies
 * this one before extracting.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Predicate

object RideDataPresentFilter : Predicate<ActiveRideState> {

    override fun test(t: ActiveRideState): Boolean = t is ActiveRideState.BranchKind
}
