/*
 * Ignores the given user settings and returns the ApplicationSettings country code, so each
 * emission reads that global value at call time.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserSettingsLabelMapper : Function<UserSettings, String> {
    @Throws(Exception::class)
    override fun apply(it: UserSettings): String {
        return ApplicationSettings.getInstance().countryCode
    }
}
