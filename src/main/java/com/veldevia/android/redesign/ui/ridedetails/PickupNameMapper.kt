/*
 * Maps a click and settings to the ride's passenger name and the user's full name, each falling
 * back to an empty string when missing.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.BottomActionClick
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object PickupNameMapper : ThrowingFunction<Pair<BottomActionClick, UserSettings>, Pair<String, String>> {

    override fun apply(t: Pair<BottomActionClick, UserSettings>): Pair<String, String> = (t.first.ride.passengerUser?.name ?: "") to t.second.user.fullName.orEmpty()
}
