/*
 * Builds locate-and-route button params from a triple of ride state, live flag and map mode. The
 * route flag is true only when the mode is MapMode.Route.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents
import unnamed.RideState

internal object TripleToViewStateMapper : Function<Triple<RideState, Boolean, MapEvents.MapMode>, BaseMapViewModel.LocateAndRouteButtonParams> {
    override fun apply(triple: Triple<RideState, Boolean, MapEvents.MapMode>): BaseMapViewModel.LocateAndRouteButtonParams {
        val rideState = triple.first
        val isLive = triple.second
        val isInRoute = triple.third is MapEvents.MapMode.Route
        // This when is an expression with no else, so it must cover every RideState; a new state
        // needs its own branch here or the code will not compile.
        return when (rideState) {
            RideState.DriverOnTheWay,
            RideState.DriverArriving,
            RideState.DriverArrived -> {
                // Driver phases show the button, pass the route flag and ignore the live flag. For
                // example, (DriverArriving, true, Route) gives (true, true).
                BaseMapViewModel.LocateAndRouteButtonParams(true, isInRoute)
            }

            // Only InTaxi passes the live flag, as the third argument.
            RideState.InTaxi -> BaseMapViewModel.LocateAndRouteButtonParams(true, isInRoute, isLive)
            // While looking for a taxi, both flags are false whatever the map mode.
            RideState.LookingForTaxi -> BaseMapViewModel.LocateAndRouteButtonParams(false, false)
        }
    }
}
