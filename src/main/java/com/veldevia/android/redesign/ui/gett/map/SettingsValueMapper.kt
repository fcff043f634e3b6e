/*
 * Reads the number of active rides from each UserSettings, producing a stream of Int counts.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

internal object SettingsValueMapper : Function<UserSettings, Int> {
    override fun apply(
        userSettings: UserSettings
    ): Int = userSettings.getNumberOfActiveOfseRides()
}
