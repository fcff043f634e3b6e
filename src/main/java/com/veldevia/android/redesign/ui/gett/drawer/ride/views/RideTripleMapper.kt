/*
 * Flattens a pair of (ride state, ride) and user settings into a Triple in that order; unlike
 * RideSettingsPairMapper it keeps the ride state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

class RideTripleMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Pair<RideState, Ride>, UserSettings>
        return Triple(t.first.first, t.first.second, t.second) as R
    }

    companion object {
        val instance = RideTripleMapper<Any, Any>()
    }
}
