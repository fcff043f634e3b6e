/*
 * Flattens a contact-click event paired with a Triple of user settings, ride state and ride into
 * one Quadruple in that order, the shape RouteUpdateConsumer destructures.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ContactClickData
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

class RideQuadrupleMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<ContactClickData, Triple<UserSettings, RideState, Ride>>
        return Quadruple(t.first, t.second.first, t.second.second, t.second.third) as R
    }

    companion object {
        /**
         * Stateless shared instance, reusable across streams.
         */
        val instance = RideQuadrupleMapper<Any, Any>()
    }
}
