/*
 * Pairs the ride requests from UserSettings with a flag saying whether any active order is shared.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.riderequest.RideRequest
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object UserSettingsToRideRequests : Function<UserSettings, Pair<ArrayList<RideRequest>, Boolean>> {
    override fun apply(settings: UserSettings): Pair<ArrayList<RideRequest>, Boolean> {
        val rideRequests = settings.getRideRequests()
        val rides: ArrayList<Ride> = settings.getActiveOrders()
        // No active orders gives false; otherwise one shared ride suffices, e.g. two rides with
        // only the second shared give true.
        val isShareable = if (rides.isEmpty()) {
            false
        } else {
            rides.any { it.isShared() }
        }

        return Pair(rideRequests, isShareable)
    }
}
