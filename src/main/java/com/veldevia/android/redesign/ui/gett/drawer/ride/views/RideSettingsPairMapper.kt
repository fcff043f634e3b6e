/*
 * Reduces a nested pair of (ride state, ride) and user settings to just the ride and settings,
 * dropping the ride state; the result matches StopPointParamsMapper's Pair<Ride, UserSettings>
 * input.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

class RideSettingsPairMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Pair<RideState, Ride>, UserSettings>
        return Pair(t.first.second, t.second) as R
    }

    companion object {
        val instance = RideSettingsPairMapper<Any, Any>()
    }
}
