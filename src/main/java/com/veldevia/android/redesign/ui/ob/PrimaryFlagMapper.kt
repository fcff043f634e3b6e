/*
 * Maps user settings to their isPrimaryEnabled feature flag value, ignoring all other fields.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object PrimaryFlagMapper : Function<UserSettings, Boolean> {
   override fun apply(it: UserSettings): Boolean = it.featureFlags.isPrimaryEnabled
}
