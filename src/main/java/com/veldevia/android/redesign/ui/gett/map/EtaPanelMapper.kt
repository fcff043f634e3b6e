/*
 * Turns a time-and-distance ETA into the state of the ETA box by asking the view model for both
 * labels and wrapping each result in Compose state.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import unnamed.EtaBoxState
import io.reactivex.rxjava3.functions.Function

class EtaPanelMapper(
    private val model: GettMapViewModel
) : Function<BaseMapViewModel.TimeDistanceEta, EtaBoxState> {

    override fun apply(value: BaseMapViewModel.TimeDistanceEta): EtaBoxState = toEtaState(value)

    private fun toEtaState(value: BaseMapViewModel.TimeDistanceEta): EtaBoxState {
        val timeLabel = model.buildTimeLabelForModel(value)
        val distanceLabel = model.buildDistanceLabelForModel(value)
        // The box shows when at least one label exists. If both builders return null, the box is
        // hidden and both parts are null.
        val isByRide = timeLabel != null || distanceLabel != null
        // Every call makes new state holders, so an earlier box is never updated in place.
        val visibilityState = mutableStateOf(isByRide)
        val timeState = mutableStateOf(timeLabel)
        val distanceState = mutableStateOf(distanceLabel)
        return EtaBoxState(
            isVisible = visibilityState,
            leftPart = timeState,
            rightPart = distanceState
        )
    }
}
