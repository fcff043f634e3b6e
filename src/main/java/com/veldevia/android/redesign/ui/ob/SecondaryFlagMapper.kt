package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as QV0

object SecondaryFlagMapper : QV0<UserSettings, Boolean> {
    /**
     * The output depends only on the secondary feature flag in the settings.
     */
    override fun apply(it: UserSettings): Boolean = it.featureFlags.isSecondaryEnabled
}
