/*
 * Passes a message paired with ride state only when that state has no active ride, and logs the
 * check first; it gates the create-session path in RidePubnubHandler.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import org.json.JSONObject
import unnamed.Logger
import io.reactivex.rxjava3.functions.Predicate

object NoActiveRideFilter : Predicate<Pair<@JvmSuppressWildcards JSONObject, @JvmSuppressWildcards RideManagerState>> {
    override fun test(it: Pair<JSONObject, RideManagerState>): Boolean {
        Logger.debug("triggerSlimCreateSession currentActiveRideId hasActiveRide - ${it.second.hasActiveRide()}")
        return !it.second.hasActiveRide()
    }
}
