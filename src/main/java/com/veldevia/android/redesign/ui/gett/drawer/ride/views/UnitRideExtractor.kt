/*
 * Emits only the ride from a Pair<Unit, Ride>, dropping the Unit half.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

class UnitRideExtractor<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Unit, Ride>
        return t.second as R
    }

    companion object {
        /**
         * Stateless shared instance.
         */
        val instance = UnitRideExtractor<Any, Any>()
    }
}
