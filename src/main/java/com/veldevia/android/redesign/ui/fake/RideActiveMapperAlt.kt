/*
 * Reads the current ride's isActive flag and returns it unchanged as the mapped value.
 */
package com.veldevia.android.redesign.ui.fake

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

// Active ride mapper
object RideActiveMapperAlt : Function<CurrentRide, Boolean> {
    override fun apply(currentRide: CurrentRide): Boolean {
        return currentRide.isActive
    }
}
