/*
 * Decides from the initiation params, a ride id and the ride holder whether the map may be shown,
 * and returns that flag with the start params and the initiation intent.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.InitiateAppParams
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppParams
import unnamed.Logger as AnalyticsLogger
import unnamed.IntentData as InitiationIntent
import unnamed.RideHolder
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object InitiationStateMapper : ValueMapper<Triple<InitiateAppParams, Long, RideHolder>, Triple<Boolean, StartAppParams, InitiationIntent>> {
    override fun apply(t: Triple<InitiateAppParams, Long, RideHolder>): Triple<Boolean, StartAppParams, InitiationIntent> {
        val params = t.first
        val rideId = t.second
        val currentRide = t.third.ride()
        // A ride counts as active only with a nonzero id and a ride whose isActive is true; a null
        // ride counts as inactive.
        val hasActiveRide = rideId != 0L && currentRide?.isActive() == true
        val intentOrderId = params.initiation().intent?.getLongExtra("PARAM_ORDER_ID", 0L) ?: 0L
        val canRestoreActiveRide = hasActiveRide && intentOrderId > 0 && intentOrderId != rideId
        // With active ride 7, intent order 9 gives true, while order 7 or a missing order (0)
        // gives false.
        val canShowMap = when (hasActiveRide) {
            true -> canRestoreActiveRide
            false -> true
        }
        AnalyticsLogger.log("initiateApp started : hasActiveRide - $hasActiveRide rideId - $rideId intentOrderId - $intentOrderId")
        return Triple(canShowMap, params.startParams(), params.initiation())
    }
}
