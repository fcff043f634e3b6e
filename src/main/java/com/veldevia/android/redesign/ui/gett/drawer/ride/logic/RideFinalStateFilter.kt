/*
 * Passes a ride state only when it is LookingForTaxi; all others fail.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate

object RideFinalStateFilter : Predicate<RideState> {
    override fun test(t: RideState): Boolean = t is RideState.LookingForTaxi
}
