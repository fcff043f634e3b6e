/*
 * Returns the settings element's text value, or an empty string in place of null; the first
 * element is ignored.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object ExtractSettingText : Function<Pair<Any, UserSettings>, String> {
    override fun apply(pair: Pair<Any, UserSettings>): String = pair.second.textValue().orEmpty()
}
