/*
 * Extracts the same emailRegistrationMedia as UserSettingsToMediaMapper; the view model uses it
 * for the skip confirmation dialog's title, message and button texts.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.EmailRegistrationMedia as EmailScreenTexts
import io.reactivex.rxjava3.functions.Function

object UserSettingsToMediaMapperTwo : Function<UserSettings, EmailScreenTexts> {
    private fun UserSettings.toMedia(): EmailScreenTexts = emailRegistrationMedia

    override fun apply(it: UserSettings): EmailScreenTexts {
        return it.toMedia()
    }
}
