/*
 * True only for a ride state whose in-ride state is LookingForTaxi; every other GettStates value,
 * including states that are not rides, maps to false.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.RideState as InRideState
import io.reactivex.rxjava3.functions.Function

internal object PeekingStateMapper : Function<GettStates, Boolean> {

    override fun apply(state: GettStates): Boolean =
        state is GettStates.RideState && state.inRideState is InRideState.LookingForTaxi
}
