/*
 * Maps a ride and user settings to one route-step state per stop.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.route.calculateStopPointParams
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import io.reactivex.rxjava3.functions.Function

class StopPointParamsMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Ride, UserSettings>
        return t.first.buildStopPointParams(t.second) as R
    }

    private fun Ride.buildStopPointParams(settings: UserSettings): List<RouteStepState> {
        // Each stop's zero-based position and geocode go to calculateStopPointParams, so the
        // output list matches routeStops in order and length; a ride with no stops yields an empty
        // list.
        return routeStops.mapIndexed { index, stopInRide ->
            calculateStopPointParams(index, stopInRide.address.geocode, settings)
        }
    }
    companion object {
        val instance = StopPointParamsMapper<Any, Any>()
    }
}
