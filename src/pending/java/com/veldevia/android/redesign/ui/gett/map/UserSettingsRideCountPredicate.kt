package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

object UserSettingsRideCountPredicate : ThrowingPredicate<UserSettings> {
    override fun test(userSettings: UserSettings): Boolean {
        // Checks orderCount, not rideCount; at least two orders are needed, so 1 fails.
        return userSettings.orderCount > 1
    }
}
