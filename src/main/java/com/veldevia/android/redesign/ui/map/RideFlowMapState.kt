/*
 * Ride-flow map state: Show carries a looking-for-taxi callback and an actions holder, null until
 * GettMapState sends a MapAction; while Hidden, actions are dropped.
 */
package com.veldevia.android.redesign.ui.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import unnamed.LookingForTaxiCallback

sealed class RideFlowMapState {
    data class Show(
        val iLookingForTaxi: LookingForTaxiCallback,
        val actions: MutableState<MapAction?> = mutableStateOf(null)
    ) : RideFlowMapState()

    data object Hidden : RideFlowMapState()


}
