/*
 * Reads the user's first name, last name and email into a Triple; a missing user gives three
 * nulls.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserNameMapper : Function<UserSettings, Triple<String?, String?, String?>> {
    override fun apply(userSettings: UserSettings): Triple<String?, String?, String?> {
        // Only the first name turns empty into null; an empty last name or email stays empty.
        return Triple(
            userSettings.getUser()?.getFirstName()?.takeIf { it.isNotEmpty() },
            userSettings.getUser()?.getLastName(),
            userSettings.getUser()?.getEmail(),
        )
    }
}
