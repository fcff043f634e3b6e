/*
 * Reads the settings' user and contact info and packs them with the settings.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

/**
 * Maps user settings into a quadruple containing login status, phone, formatted cost limit, and
 * the original settings instance.
 */
object UserStateMapper : Function<UserSettings, Quadruple<Boolean, String?, String, UserSettings>> {
    override fun apply(userSettings: UserSettings): Quadruple<Boolean, String?, String, UserSettings> {
        val isLoggedIn = userSettings.getUser().isLoggedIn()
        // Cost limit is empty when logged out, with no limit, unlimited, or hidden; otherwise it
        // is the formatted value.
        val costLimit = if (isLoggedIn) {
            userSettings.getUser().getCostLimit()?.let { limit ->
                if (limit.isUnlimited() || userSettings.getUser().isCostLimitHidden()) "" else limit.getFormattedValue()
            } ?: ""
        } else {
            ""
        }

        // Login is read again; the first slot takes this value.
        val isLoggedInFlag = userSettings.getUser().isLoggedIn()
        // An empty contact phone becomes null.
        val contactPhone = userSettings.getContactInfo().getContactPhone().ifEmpty { null }

        return Quadruple(isLoggedInFlag, contactPhone, costLimit, userSettings)
    }
}
