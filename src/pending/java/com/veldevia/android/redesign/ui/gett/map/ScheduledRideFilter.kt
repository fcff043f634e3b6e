package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as rp2

internal object ScheduledRideFilter : rp2<UserSettings> {

    /**
     * Both checks are needed, because ScheduledRideMapper casts scheduledRide without a null
     * check.
     */
    override fun test(userSettings: UserSettings): Boolean =
        userSettings.scheduledRideState == 1 && userSettings.scheduledRide != null
}
