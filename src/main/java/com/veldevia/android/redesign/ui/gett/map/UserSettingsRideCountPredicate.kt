package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

object UserSettingsRideCountPredicate : Predicate<UserSettings> {
    override fun test(userSettings: UserSettings): Boolean {
        // Counts the active orders, not completed rides; at least two are needed, so 1 fails.
        return (userSettings.activeOrders?.size ?: 0) > 1
    }
}
