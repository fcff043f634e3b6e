package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as QV0

object ToSettingsIntMapper : QV0<UserSettings, Int?> {
    /**
     * The id may be null, and it is passed through unchanged.
     */
    override fun apply(
        it: UserSettings,
    ): Int? = it.getPricingSettingsId()
}
