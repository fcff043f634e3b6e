/*
 * Maps a current ride to its isActive flag, dropping every other field.
 */
package com.veldevia.android.redesign.ui.fake

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

object RideEligibilityMapper : Function<CurrentRide, Boolean> {

    override fun apply(input: CurrentRide): Boolean = input.isActive
}
