/*
 * Flattens a Triple of ride, ride state and an OptionalLong, paired with user settings, into one
 * Quadruple keeping that order with the settings last.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function
import unnamed.OptionalLong
import unnamed.RideState

class RideStateQuadrupleMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Triple<Ride, RideState, OptionalLong>, UserSettings>
        return Quadruple(t.first.first, t.first.second, t.first.third, t.second) as R
    }

    companion object {
        /**
         * Stateless, so a single shared instance suffices.
         */
        val instance = RideStateQuadrupleMapper<Any, Any>()
    }
}
