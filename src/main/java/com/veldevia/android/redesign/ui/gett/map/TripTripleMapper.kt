/*
 * Flattens a drawer-size pair joined with the active ride state into a single Triple.
 * RidePaddingMapper takes that Triple as its input.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function

object TripTripleMapper : Function<Pair<Pair<DrawerSizeParams, Int>, ActiveRideState>, Triple<DrawerSizeParams, Int, ActiveRideState>> {
    override fun apply(
        paddingsWithRide: Pair<Pair<DrawerSizeParams, Int>, ActiveRideState>
    ): Triple<DrawerSizeParams, Int, ActiveRideState> = toTriple(paddingsWithRide.first, paddingsWithRide.second)

    /**
     * The order is drawer size, then frame height, then ride state, and it must match the
     * destructuring order in RidePaddingMapper.
     */
    private fun toTriple(
        paddings: Pair<DrawerSizeParams, Int>,
        ride: ActiveRideState
    ): Triple<DrawerSizeParams, Int, ActiveRideState> = Triple(paddings.first, paddings.second, ride)

}
