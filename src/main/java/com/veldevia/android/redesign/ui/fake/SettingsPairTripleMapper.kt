/*
 * Flattens a UserSettings paired with two booleans into a Triple of the settings followed by both
 * booleans in their order.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsPairTripleMapper : Function<Pair<UserSettings, Pair<Boolean, Boolean>>, Triple<UserSettings, Boolean, Boolean>> {
    override fun apply(it: Pair<UserSettings, Pair<Boolean, Boolean>>) =
        Triple(it.first, it.second.first, it.second.second)
}
