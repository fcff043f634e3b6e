package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as rp2

internal object UserSettingsRideFilter : rp2<UserSettings> {

    /**
     * Both checks are needed, because CurrentRideMapper casts currentRide without a null check.
     */
    override fun test(userSettings: UserSettings): Boolean =  userSettings.currentRideState == 1 && userSettings.currentRide != null
}
