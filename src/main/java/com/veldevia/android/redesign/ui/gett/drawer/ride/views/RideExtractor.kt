/*
 * Keeps only the ride from a Pair whose first element is Unit, so a signal combined with a ride
 * maps to just that ride.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

class RideExtractor<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Unit, Ride>
        return t.second as R
    }

    companion object {
        val instance = RideExtractor<Any, Any>()
    }
}
