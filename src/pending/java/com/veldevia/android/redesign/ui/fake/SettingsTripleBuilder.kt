/*
 * Maps user settings to a feature-enabled flag taken from application settings, a business-profile
 * flag and the display name.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsTripleBuilder : Function<UserSettings, Triple<Boolean, Boolean, String>> {
    override fun apply(userSettings: UserSettings): Triple<Boolean, Boolean, String> {
        return Triple(
            ApplicationSettings.getInstance().isFeatureEnabled(userSettings.getConfig()),
            userSettings.isBusinessProfile(),
            userSettings.getDisplayName().orEmpty()
        )
    }
}
