/*
 * Pairs the ApplicationSettings singleton's allowed-company check for the input's user with that
 * same user, which may be null and is passed to the check as is.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object EligibilityMapper :
    Function<UserSettings, Pair<Boolean, User?>> {

    override fun apply(input: UserSettings): Pair<Boolean, User?> {
        return Pair(
            first = ApplicationSettings.getInstance().hasAllowedCompany(input.getUser()),
            second = input.getUser()
        )
    }
}
