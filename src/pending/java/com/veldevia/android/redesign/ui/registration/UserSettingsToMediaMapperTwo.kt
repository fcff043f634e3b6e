package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.EmailScreenTexts
import unnamed.QV0

/**
 * Same selection as UserSettingsToMediaMapper; here it supplies the skip dialog texts.
 */
object UserSettingsToMediaMapperTwo : QV0<UserSettings, EmailScreenTexts> {
    private fun UserSettings.toMedia(): EmailScreenTexts = emailScreenTexts

    override fun apply(it: UserSettings): EmailScreenTexts {
        return it.toMedia()
    }
}
