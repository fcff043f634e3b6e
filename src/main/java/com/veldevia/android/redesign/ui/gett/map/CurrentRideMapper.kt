package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

internal object CurrentRideMapper : Function<UserSettings, Ride> {

    /**
     * The cast throws when there is no active ride (lastActiveRide null). UserSettingsRideFilter rejects such settings.
     */
    override fun apply(userSettings: UserSettings): Ride = userSettings.lastActiveRide as Ride
}
