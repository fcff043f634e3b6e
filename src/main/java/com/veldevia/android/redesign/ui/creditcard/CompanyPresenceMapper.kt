/*
 * An RxJava mapper that yields true only when business mode is enabled and some company has
 * isEccEnabled set. An empty company list gives false.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object CompanyPresenceMapper : Function<UserSettings, Boolean> {

    override fun apply(user: UserSettings): Boolean {
        if (!user.isBusinessEnabled) return false
        return user.user.companies.any { it.isEccEnabled }
    }
}
