/*
 * Pairs the input with its slide drawer chat text, using an empty string when media or chat is
 * null.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object NameSettingsMapper : Function<UserSettings, Pair<String, UserSettings>> {

    override fun apply(input: UserSettings): Pair<String, UserSettings> {
        val name = input.getSlideDrawerMedia()?.chat ?: ""
        return Pair(name, input)
    }
}
