package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

/**
 * Maps to true only when the flag is set and the settings' feature is not disabled.
 */
object SettingsEnabledFilter : Function<Pair<Boolean, UserSettings>, Boolean> {

    /**
     * Example: flag true with featureSettings disabled gives false. Flag false always gives false,
     * whatever the settings.
     */
    private fun isEnabledForSettings(pair: Pair<Boolean, UserSettings>) =
        pair.first && !pair.second.featureSettings.isDisabled

    override fun apply(t: Pair<Boolean, UserSettings>): Boolean = isEnabledForSettings(t)
}
