/*
 * Flattens a ride paired with a settings-and-state pair into a single triple in the same order, so
 * (ride, (settings, state)) becomes (ride, settings, state).
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object SettingsStateMapper : ThrowingFunction<Pair<Ride, Pair<UserSettings, GettStates>>,
        Triple<Ride, UserSettings, GettStates>> {

    override fun apply(t: Pair<Ride, Pair<UserSettings, GettStates>>): Triple<Ride, UserSettings, GettStates> =
        Triple(t.first, t.second.first, t.second.second)
}
