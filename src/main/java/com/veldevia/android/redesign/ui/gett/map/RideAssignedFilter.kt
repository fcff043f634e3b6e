/*
 * Maps a state to true only while a RideState is looking for a taxi.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.RideState as InRideState
import io.reactivex.rxjava3.functions.Function

object RideAssignedFilter : Function<GettStates, Boolean> {
    override fun apply(state: GettStates): Boolean = isRideAssigned(state)

    /**
     * Every state that is not a RideState maps to false, whatever its inner state.
     */
    private fun isRideAssigned(state: GettStates): Boolean =
        state is GettStates.RideState && state.inRideState is InRideState.LookingForTaxi

}
