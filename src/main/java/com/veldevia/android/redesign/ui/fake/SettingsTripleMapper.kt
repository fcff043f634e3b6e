/*
 * Maps user settings to two invite flags and an optional invite media string.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsTripleMapper : Function<UserSettings, Triple<Boolean, Boolean, String?>> {
    override fun apply(userSettings: UserSettings): Triple<Boolean, Boolean, String?> {
        return Triple(
            userSettings.isInviteEnabled(),
            !userSettings.getDisabledFeatures().contains("invite_friends"),
            userSettings.getSlideDrawerMedia()?.invite.orEmpty().takeIf { it.isNotEmpty() },
        )
    }
}
