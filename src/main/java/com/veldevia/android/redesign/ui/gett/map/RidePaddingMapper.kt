/*
 * Builds the map padding shown during a ride from a drawer size, a map frame height and the active
 * ride state. The state given to the constructor decides whether the padding also carries a new
 * map centre. TripTripleMapper produces the Triple this mapper takes as input.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.ActiveRideState
import unnamed.RideState as InRideState
import unnamed.Logger
import unnamed.MapPadding
import io.reactivex.rxjava3.functions.Function

/**
 * The states value must be a GettStates.RideState, or the cast in ridePadding throws a
 * ClassCastException on the first emission.
 */
class RidePaddingMapper(
    private val states: GettStates
) : Function<Triple<DrawerSizeParams, Int, ActiveRideState>, MapPadding> {

    override fun apply(triple: Triple<DrawerSizeParams, Int, ActiveRideState>): MapPadding = ridePadding(triple)

    private fun ridePadding(triple: Triple<DrawerSizeParams, Int, ActiveRideState>): MapPadding {
        val (cardViewParams, mapFrameHeight, activeRideState) = triple
        Logger.debug("mapPadding ride ${cardViewParams.fullSizeWithPadding + mapFrameHeight}")
        // For a drawer of 300 and a frame of 120, top is 420 and bottom is 300.
        val top = cardViewParams.fullSizeWithPadding + mapFrameHeight
        val bottom = cardViewParams.fullSizeWithPadding
        // While looking for a taxi the map is re-centred on the pickup point
        val mapCenterOfNewPadding = if ((states as GettStates.RideState).inRideState is InRideState.LookingForTaxi) {
            // This is null when there is no ride or no pickup location. The padding then leaves
            // the centre unchanged.
            activeRideState.ride?.pickupLocation?.effectiveLatLng
        } else {
            null
        }
        return MapPadding(
            top = top,
            bottom = bottom,
            mapCenterOfNewPadding = mapCenterOfNewPadding
        )
    }
}
