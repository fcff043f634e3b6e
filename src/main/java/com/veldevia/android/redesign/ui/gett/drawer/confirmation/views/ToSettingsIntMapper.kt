package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object ToSettingsIntMapper : Function<UserSettings, Int> {
    /**
     * The user's country id: the pricing is asked again when the user's country changes.
     */
    override fun apply(
        it: UserSettings,
    ): Int = it.getCountryId()
}
