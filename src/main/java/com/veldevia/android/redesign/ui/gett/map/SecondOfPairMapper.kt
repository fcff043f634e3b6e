/*
 * Returns the UserSettings half of a pair and drops the first value, giving the same result as
 * PairSettingsExtractor.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

internal object SecondOfPairMapper : Function<Pair<Any, UserSettings>, UserSettings> {
    override fun apply(
        it: Pair<Any, UserSettings>
    ): UserSettings = it.second
}
