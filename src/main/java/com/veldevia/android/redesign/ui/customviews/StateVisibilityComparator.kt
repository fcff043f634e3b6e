/*
 * Equality test for distinctUntilChanged in RideMarketingViewModel that compares only the
 * visibility flag of two triples.
 */
package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate
import unnamed.ActiveRideState

class StateVisibilityComparator : BiPredicate<Triple<Boolean, ActiveRideState, UserSettings>, Triple<Boolean, ActiveRideState, UserSettings>> {

    override fun test(t1: Triple<Boolean, ActiveRideState, UserSettings>, t2: Triple<Boolean, ActiveRideState, UserSettings>): Boolean {

        val visible1 = t1.component1()
        val visible2 = t2.component1()

        // Ride and settings are ignored, so a new ride with the same flag is dropped and no new
        // popup request starts.
        return visible1 == visible2
    }

    companion object {
         val instance: BiPredicate<Triple<Boolean, ActiveRideState, UserSettings>, Triple<Boolean, ActiveRideState, UserSettings>> = StateVisibilityComparator()
    }
}
