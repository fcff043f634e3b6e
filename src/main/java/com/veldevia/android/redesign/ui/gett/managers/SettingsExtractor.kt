package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
/**
 * Function that extracts a UserSettings from a Pair<Boolean, UserSettings>.
 */
object SettingsExtractor : Function<Pair<Boolean, UserSettings>, UserSettings> {

    /**
     * Extracts the UserSettings from the pair.
     *
     * @param pair The Pair<Boolean, UserSettings> from which to extract the UserSettings.
     * @return The UserSettings from the pair.
     */
    override fun apply(pair: Pair<Boolean, UserSettings>): UserSettings {
        // Only the settings continue; the flag is dropped, so any check on it must happen before
        // this step.
        return pair.second
    }
}
