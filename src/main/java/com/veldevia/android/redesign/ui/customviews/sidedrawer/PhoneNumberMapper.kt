package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/**
 * Maps UserSettings into a tuple containing the phone string (empty when missing) and the settings
 * instance.
 */
object PhoneNumberMapper : Function<UserSettings, Pair<String, UserSettings>> {
    override fun apply(userSettings: UserSettings): Pair<String, UserSettings> {
        val contact = ApplicationSettings.getInstance()
        // A null user phone yields an empty string, so the first slot is never null.
        val phone = contact.getRawUserPhone().orEmpty()
        return Pair(phone, userSettings)
    }
}
