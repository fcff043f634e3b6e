package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate
/**
 * DivisionSupportFilter is an object that implements the predicate to filter items based on whether the division supports ride preferences.
 */
object DivisionSupportFilter : Predicate<Triple<RideState, Ride, UserSettings>> {

    override fun test(triple: Triple<RideState, Ride, UserSettings>): Boolean {
        val division: CarClass? = triple.second.getDivision()
        // A ride with no division counts as not supporting ride preferences and is filtered out.
        return division?.isRidePreferencesEnabled ?: false
    }
}
