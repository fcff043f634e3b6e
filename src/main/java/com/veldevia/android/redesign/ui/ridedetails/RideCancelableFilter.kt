/*
 * Passes a ride-and-settings pair when the ride's isActive or isFuture flag is set; the settings
 * are not consulted.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

object RideCancelableFilter : Predicate<Pair<Ride, UserSettings>> {

    override fun test(t: Pair<Ride, UserSettings>): Boolean {
        val ride = t.first
        return ride.isActive || ride.isFuture
    }
}
