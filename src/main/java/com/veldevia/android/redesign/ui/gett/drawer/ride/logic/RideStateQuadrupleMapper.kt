/*
 * Flattens a route triple paired with a ride state into one quadruple of state, pickup,
 * destination and stops.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.stops.StopDetails
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

object RideStateQuadrupleMapper :
    Function<Pair<Triple<Geocode, Geocode, List<StopDetails>>, RideState>, Quadruple<RideState, Geocode, Geocode, List<StopDetails>>> {
    override fun apply(it: Pair<Triple<Geocode, Geocode, List<StopDetails>>, RideState>): Quadruple<RideState, Geocode, Geocode, List<StopDetails>> {
        // State goes first, then the triple's fields in their order, which is the layout
        // RouteQuadrupleComparator destructures.
        return Quadruple(
            it.second,
            it.first.first,
            it.first.second,
            it.first.third
        )
    }
}
