package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

internal object ScheduledRideMapper : Function<UserSettings, Ride> {

    /**
     * The cast throws when nearestFutureRide is null. ScheduledRideFilter rejects such settings.
     */
    override fun apply(userSettings: UserSettings): Ride = userSettings.nearestFutureRide as Ride
}
