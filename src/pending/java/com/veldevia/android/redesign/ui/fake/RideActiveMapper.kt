package com.veldevia.android.redesign.ui.fake

import unnamed.CurrentRide
import unnamed.Function

// Active ride mapper
object RideActiveMapper : Function<CurrentRide, Boolean> {
    override fun apply(currentRide: CurrentRide): Boolean {
        // Result mirrors isActive on each call; nothing is cached here.
        return currentRide.isActive()
    }
}
