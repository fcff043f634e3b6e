/*
 * Discards the Unit half of a pair and returns the Boolean, Boolean, UserSettings triple exactly
 * as it arrived.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsTripleMapper : Function<Pair<Unit, Triple<Boolean, Boolean, UserSettings>>, Triple<Boolean, Boolean, UserSettings>> {
    override fun apply(it: Pair<Unit, Triple<Boolean, Boolean, UserSettings>>): Triple<Boolean, Boolean, UserSettings> = it.second
}
