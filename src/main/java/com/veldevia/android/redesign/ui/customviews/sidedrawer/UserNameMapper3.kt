/*
 * Gives the user's full name, or an empty string when the user or the full name is null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object UserNameMapper3 : Function<UserSettings, String> {
    override fun apply(t: UserSettings): String {
        return t.user?.fullName.orEmpty()
    }
}
