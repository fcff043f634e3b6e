/*
 * Returns the UserSettings half of a pair and discards the first value, whatever its type.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

internal object PairSettingsExtractor : Function<Pair<Any, UserSettings>, UserSettings> {
    override fun apply(it: Pair<Any, UserSettings>): UserSettings {
        return it.second
    }
}
