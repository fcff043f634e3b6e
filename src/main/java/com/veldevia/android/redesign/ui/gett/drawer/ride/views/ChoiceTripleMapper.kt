/*
 * Flattens a nested pair of pickup ETA params, ride and user settings into one Triple, in that
 * order, for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

class ChoiceTripleMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Pair<RouteInfoDrawerViewModel.PickupEtaParams, Ride>, UserSettings>
        return Triple(t.first.first, t.first.second, t.second) as R
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every stream.
         */
        val instance = ChoiceTripleMapper<Any, Any>()
    }
}
