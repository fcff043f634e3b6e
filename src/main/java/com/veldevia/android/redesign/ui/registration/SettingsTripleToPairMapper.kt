/*
 * Drops the Unit request marker from the (request, settings, email) triple that withLatestFrom
 * builds from two sources. Settings and email are kept in that order for PairToRequestMapper, and
 * a null email stays null.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import kotlin.Triple
import kotlin.Unit
import io.reactivex.rxjava3.functions.Function

object SettingsTripleToPairMapper : Function<Triple<Unit, UserSettings, String?>, Pair<UserSettings, String?>> {
    private fun Triple<Unit, UserSettings, String?>.toPair(): Pair<UserSettings, String?> {
        val (_, settings, email) = this
        return Pair(settings, email)
    }

    override fun apply(it: Triple<Unit, UserSettings, String?>): Pair<UserSettings, String?> {
        return it.toPair()
    }
}
