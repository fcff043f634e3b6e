/*
 * Maps user settings to their activeOrders list of rides, with no filtering.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object RideListFromSettings : ThrowingFunction<UserSettings, List<Ride>> {

    override fun apply(t: UserSettings): List<Ride> = t.activeOrders
}
