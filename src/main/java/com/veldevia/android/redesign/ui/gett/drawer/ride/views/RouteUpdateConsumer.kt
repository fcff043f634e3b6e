/*
 * Reports a contacts-click analytics event from a Quadruple of click data, user settings, ride
 * state and ride, ignoring the settings.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Consumer
import unnamed.ContactClickData
import unnamed.RideAnalytics
import unnamed.RideState

class RouteUpdateConsumer<T : Any> : Consumer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        val (contactClickData, _, rideState, ride) = t as Quadruple<ContactClickData, UserSettings, RideState, Ride>
        // The event carries the click type, the current ride state and an order source that
        // RideAnalytics derives from the ride.
        RideAnalytics.reportContactsClicked(contactClickData.type, rideState, RideAnalytics.getOrderSource(ride))
    }

    companion object {
        val instance = RouteUpdateConsumer<Any>()
    }
}
