/*
 * Compares two state-and-route quadruples field by field and returns false at the first difference
 * it finds.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.stops.StopDetails
import io.reactivex.rxjava3.functions.BiPredicate
import unnamed.RideState

// Treats two route snapshots as equal when state step, pickup, stop count and destination match.
object RouteQuadrupleComparator :
    BiPredicate<Quadruple<RideState, Geocode, Geocode, List<StopDetails>>, Quadruple<RideState, Geocode, Geocode, List<StopDetails>>> {
    override fun test(
        o: Quadruple<RideState, Geocode, Geocode, List<StopDetails>>,
        o2: Quadruple<RideState, Geocode, Geocode, List<StopDetails>>,
    ): Boolean {
        val (state, pickup, destination, stops) = o
        val (state2, pickup2, destination2, stops2) = o2
        // Only the step indexes of the states are compared, so different states that share an
        // index count as equal.
        if (state.getStepIndex() != state2.getStepIndex()) return false
        if (!pickup.isSameLocation(pickup2)) return false
        // Stops are compared by count only, so changed stops with the same count still match.
        if (stops.size != stops2.size) return false
        // A null first destination is equal only to a null second one.
        if (destination == null && destination2 != null) return false
        if (destination == null && destination2 == null) return true
        return if (!destination!!.isSameLocation(destination2)) false else true
    }
}
