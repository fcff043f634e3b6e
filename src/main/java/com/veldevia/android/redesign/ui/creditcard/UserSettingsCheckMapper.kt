package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.SaveCardParams

object UserSettingsCheckMapper : Function<Pair<SaveCardParams, UserSettings>, Pair<SaveCardParams, Boolean>> {
    /**
     * Business cards always yield false; a personal card with a matching email but a null or empty
     * name yields true.
     */
    override fun apply(pair: Pair<SaveCardParams, UserSettings>): Pair<SaveCardParams, Boolean> {
        val params = pair.first
        val settings = pair.second
        // Non-business cards need a user update when the email differs or the stored name is missing
        val updateIfMissing = !params.isBusiness && (params.email != settings.user.email || settings.user.fullName.isNullOrEmpty())
        return Pair(params, updateIfMissing)
    }
}
