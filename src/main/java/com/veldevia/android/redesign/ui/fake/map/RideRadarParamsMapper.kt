/*
 * Pairs a ride with the user's radar settings to build the start mode for the looking-for-taxi
 * view; the ride is passed as is.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import io.reactivex.rxjava3.functions.Function

object RideRadarParamsMapper : Function<Pair<Ride, UserSettings>, LookingForTaxiView.Mode.Start> {
    override fun apply(pair: Pair<Ride, UserSettings>): LookingForTaxiView.Mode.Start {
        val (ride, userSettings) = pair
        // The radar settings are read from the user settings on each call rather than held by the
        // mapper.
        val radarSettings: RadarSettings = userSettings.radarSettings
        return LookingForTaxiView.Mode.Start(ride, radarSettings)
    }
}
