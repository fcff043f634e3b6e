/*
 * Maps user settings to a flag for whether the application settings singleton allows the company
 * of the settings' user.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object FeatureEnabledMapper : Function<UserSettings, Boolean> {
    override fun apply(userSettings: UserSettings): Boolean {
        return ApplicationSettings.getInstance().hasAllowedCompany(userSettings.getUser())
    }
}
