/*
 * An RxJava mapper that takes the user settings out of a screen-type, settings and flag triple,
 * dropping the other two values.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsExtractor : Function<Triple<AddCreditCardScreenType, UserSettings, Boolean>, UserSettings> {
    override fun apply(t: Triple<AddCreditCardScreenType, UserSettings, Boolean>): UserSettings = t.second
}
