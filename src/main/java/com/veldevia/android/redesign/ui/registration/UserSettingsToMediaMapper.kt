/*
 * Extracts the email registration texts from user settings; the view model uses them for the
 * screen's title, subtitle, hint, error and button texts.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.EmailRegistrationMedia as EmailScreenTexts
import io.reactivex.rxjava3.functions.Function

object UserSettingsToMediaMapper : Function<UserSettings, EmailScreenTexts> {
    private fun UserSettings.toMedia(): EmailScreenTexts = emailRegistrationMedia

    override fun apply(it: UserSettings): EmailScreenTexts {
        return it.toMedia()
    }
}
