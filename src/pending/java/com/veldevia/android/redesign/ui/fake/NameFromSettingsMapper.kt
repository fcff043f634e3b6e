/*
 * Reads the footer text from the settings' display texts, giving an empty string when either is
 * null.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object NameFromSettingsMapper : Function<UserSettings, String> {

    override fun apply(input: UserSettings): String {
        return input.getDisplayTexts()?.getFooterText().orEmpty()
    }
}
