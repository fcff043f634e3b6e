/*
 * Returns the second element of a Boolean/UserLocation pair and drops the Boolean, so any test on
 * the Boolean must come earlier.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.UserLocation
import io.reactivex.rxjava3.functions.Function

// Extracts the location from the pair
object SplashLocationExtractor : Function<Pair<Boolean,UserLocation>, UserLocation> {
    override fun apply(resultB: Pair<Boolean,UserLocation>): UserLocation {
        return resultB.second
    }
}
