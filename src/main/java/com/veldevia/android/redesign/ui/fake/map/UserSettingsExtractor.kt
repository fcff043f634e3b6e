/*
 * Drops the first component of any pair and passes on its UserSettings, whatever the first
 * component's type.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserSettingsExtractor : Function<Pair<*, UserSettings>, UserSettings> {
    override fun apply(t: Pair<*, UserSettings>): UserSettings = t.second
}
