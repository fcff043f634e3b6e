package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/**
 * Maps user settings to a boolean flag used by the confirm order button.
 */
object UserSettingsFlagMapper : Function<UserSettings, Boolean> {
    fun isOrderEnabled(userSettings: UserSettings): Boolean {
        return userSettings.getFeatureSettings().isFlagEnabled()
    }

    /**
     * Delegates so callers through Function and direct callers always get the same flag.
     */
    override fun apply(type: UserSettings) = isOrderEnabled(type)
}
