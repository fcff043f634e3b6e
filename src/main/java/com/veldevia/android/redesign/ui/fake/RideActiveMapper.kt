/*
 * Maps the current ride to its isActive flag, with no further logic.
 */
package com.veldevia.android.redesign.ui.fake

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

// Active ride mapper
object RideActiveMapper : Function<CurrentRide, Boolean> {
    override fun apply(currentRide: CurrentRide): Boolean {
        return currentRide.isActive
    }
}
