/*
 * Pairs the config enabled flag with the settings it came from; UserSettingsPairComparer compares
 * only that flag and ignores the settings half.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

// Mapper: UserSettings -> Pair<Boolean, UserSettings>
object UserSettingsPairMapper : Function<UserSettings, Pair<Boolean, UserSettings>> {
    override fun apply(userSettings: UserSettings): Pair<Boolean, UserSettings> {
        return Pair(userSettings.getConfig().isEnabled(), userSettings)
    }
}
