package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.MapEvents

/**
 * Passes on only the map mode from the state.
 */
object ViewStateDetailsMapper : Function3<RideMapLogicViewModel.MapModeState, MapEvents.MapMode> {
    override fun apply(state: RideMapLogicViewModel.MapModeState) = state.mode
}
