package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

internal object ScheduledRideFilter : Predicate<UserSettings> {

    /**
     * Needed, because ScheduledRideMapper casts nearestFutureRide (the earliest scheduled future
     * ride of the history) without a null check.
     */
    override fun test(userSettings: UserSettings): Boolean =
        userSettings.nearestFutureRide != null
}
