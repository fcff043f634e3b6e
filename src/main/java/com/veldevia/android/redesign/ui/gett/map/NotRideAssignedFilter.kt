/*
 * Maps a state to true when no driver search is under way.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.RideState as InRideState
import io.reactivex.rxjava3.functions.Function

object NotRideAssignedFilter : Function<GettStates, Boolean> {
    override fun apply(state: GettStates): Boolean = isNotRideAssigned(state)

    /**
     * This is true for any non-ride state, and for a RideState whose inner state is anything other
     * than LookingForTaxi.
     */
    private fun isNotRideAssigned(state: GettStates): Boolean =
        state.isNotRide() || (state is GettStates.RideState && state.inRideState !is InRideState.LookingForTaxi)

}
