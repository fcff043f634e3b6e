package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

/**
 * Converts the current ride state into the two booleans used by the drawer.
 */
object CurrentRideMapper : Function<CurrentRide, Pair<Boolean, Boolean>> {
    override fun apply(currentRide: CurrentRide): Pair<Boolean, Boolean> {
        // Scheduled is reported only for an active ride; a missing ride counts as not scheduled.
        return if (currentRide.isActive) {
            Pair(currentRide.isActive, currentRide.ride?.isOrderedAsFutureOrder() ?: false)
        } else {
            Pair(false, false)
        }
    }
}
