/*
 * Maps user settings to the user's full name, or to an empty string when there is no user or no
 * name.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

// UserSettings to String mapper
object FirstValueMapper : Function<UserSettings, String> {
    override fun apply(userSettings: UserSettings): String {
        return userSettings.getUser()?.getFullName().orEmpty()
    }
}
