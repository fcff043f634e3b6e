/*
 * Converts an actionable state into an active ride state; only FutureState passes its pending
 * action to ActiveRideState.of, all others become Inactive.
 */
package com.veldevia.android.redesign.ui.gett.map

import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.RideStateManager

object HomeStatusMapper : Function<RideStateManager.ActionableState, ActiveRideState> {
    override fun apply(t: RideStateManager.ActionableState) = when (t) {
        is RideStateManager.ActionableState.FutureState ->
            ActiveRideState.of(t.pendingAction)

        else ->
            ActiveRideState.Inactive
    }
}
