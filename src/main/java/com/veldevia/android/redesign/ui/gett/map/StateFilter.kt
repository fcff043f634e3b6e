/*
 * Returns false only for a ride state that is looking for a taxi. Every other ride state, and
 * every non-ride state, yields true.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

internal object StateFilter : Function<GettStates, Boolean> {
    override fun apply(state: GettStates): Boolean {
        return !(state is GettStates.RideState && state.inRideState is RideState.LookingForTaxi)
    }
}
