package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

internal object UserSettingsRideFilter : Predicate<UserSettings> {

    /**
     * Needed, because CurrentRideMapper casts lastActiveRide (the in-progress active order) without a null check.
     */
    override fun test(userSettings: UserSettings): Boolean =  userSettings.lastActiveRide != null
}
