package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.UserLocation
import io.reactivex.rxjava3.functions.Predicate

// Passes only valid locations
object SplashValidLocationFilter : Predicate<UserLocation> {
    /**
     * Dropped locations produce no emission; nothing downstream sees them.
     */
    override fun test(location: UserLocation): Boolean {
        // A valid location is one with coordinates (UserLocation.hasCoordinates).
        return location.hasCoordinates()
    }

}
