/*
 * Flattens a nested pair of name, settings and count into one triple, keeping the name first,
 * settings second and count third.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsWithCountMapper :
    Function<Pair<Pair<String, UserSettings>, Int>,
            Triple<String, UserSettings, Int>> {

    override fun apply(input: Pair<Pair<String, UserSettings>, Int>) =
        Triple(first = input.first.first,
            second = input.first.second,
            third = input.second)
}
