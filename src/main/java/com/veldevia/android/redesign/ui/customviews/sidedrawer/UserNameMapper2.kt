/*
 * Maps UserSettings to the user's full name.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object UserNameMapper2 : Function<UserSettings, String> {

    override fun apply(userSettings: UserSettings): String {
        // A null user yields an empty string, so downstream always receives a non-null String.
        return userSettings.user?.fullName ?: ""
    }
}
