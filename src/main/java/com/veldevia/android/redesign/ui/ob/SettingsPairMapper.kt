/*
 * Pairs each result state with the user settings captured at construction, so every emission
 * carries that same settings instance.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.ResultState

class SettingsPairMapper(private val settings: UserSettings) : Function<ResultState, Pair<ResultState, UserSettings>> {
    override fun apply(it: ResultState): Pair<ResultState, UserSettings> =
            Pair(it, settings)
}
