/*
 * Gives true only for a ride state whose inner ride state is LookingForTaxi, and false for every
 * other state.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

object FareQuoteStateMapper : Function<GettStates, Boolean> {
    override fun apply(state: GettStates) =
        state is GettStates.RideState && state.inRideState is RideState.LookingForTaxi
}
