package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

object SettingsRideCountPredicate : Predicate<UserSettings> {
    override fun test(it: UserSettings): Boolean {
        // Strictly greater than one: a ride count (completed rides) of 0 or 1 fails, 2 passes.
        return it.numberOfCompletedRides > 1
    }
}
