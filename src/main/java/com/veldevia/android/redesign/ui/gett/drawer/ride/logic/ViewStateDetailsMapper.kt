package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

/**
 * Passes on only the map mode from the state.
 */
object ViewStateDetailsMapper : Function<RideMapLogicViewModel.MapModeState, MapEvents.MapMode> {
    override fun apply(state: RideMapLogicViewModel.MapModeState) = state.mode
}
