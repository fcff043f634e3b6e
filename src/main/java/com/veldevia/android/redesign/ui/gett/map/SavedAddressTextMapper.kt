/*
 * Returns the saved address text, or an empty string when either value is null.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SavedAddressTextMapper : Function<UserSettings, String> {
    override fun apply(it: UserSettings) = it.savedAddress?.text ?: ""
}
