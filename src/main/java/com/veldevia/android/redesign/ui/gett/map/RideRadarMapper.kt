/*
 * Turns a ride paired with the user settings into the Start mode of the looking-for-taxi view.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import io.reactivex.rxjava3.functions.Function

object RideRadarMapper : Function<Pair<Ride, UserSettings>, LookingForTaxiView.Mode.Start> {
    override fun apply(payload: Pair<Ride, UserSettings>): LookingForTaxiView.Mode.Start = toLookingForTaxiState(payload)

    private fun toLookingForTaxiState(payload: Pair<Ride, UserSettings>)
            : LookingForTaxiView.Mode.Start {
        val (ride, settings) = payload
        // Only the radar settings are taken from the user settings, and the ride is passed on
        // whole.
        return LookingForTaxiView.Mode.Start(ride, settings.radarSettings)
    }
}
