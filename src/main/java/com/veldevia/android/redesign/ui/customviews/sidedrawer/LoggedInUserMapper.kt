/*
 * Turns user settings into a login flag paired with the user.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object LoggedInUserMapper : Function<UserSettings, Pair<Boolean, User?>> {
    override fun apply(userSettings: UserSettings): Pair<Boolean, User?> {
        // The flag comes only from the global ApplicationSettings check on the user's company, not
        // from any login state.
        val isLoggedin = ApplicationSettings
            .getInstance().hasAllowedCompany(userSettings.getUser())
        // The paired user may be null.
        return Pair(isLoggedin, userSettings.getUser())
    }
}
