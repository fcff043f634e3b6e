/*
 * Unpacks a pair whose first element is a Quadruple of ride state, ride, flag and destination ETA
 * params, and whose second is user settings, into one five-field HiFive value in that order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

class HiFiveMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<Quadruple<RideState, Ride, Boolean, RouteInfoDrawerViewModel.DestinationEtaParams>, UserSettings>
        return HiFive(t.first.first, t.first.second, t.first.third, t.first.fourth, t.second) as R
    }

    companion object {
        /**
         * Stateless shared instance.
         */
        val instance = HiFiveMapper<Any, Any>()
    }
}
