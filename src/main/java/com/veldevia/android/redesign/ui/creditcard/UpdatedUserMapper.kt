/*
 * Builds an updated User from the current settings' user, a name derived from the SaveCardParams
 * name, and the params email.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.SaveCardParams

object UpdatedUserMapper : Function<Pair<SaveCardParams, UserSettings>, User> {
    override fun apply(pair: Pair<SaveCardParams, UserSettings>): User {
        val params = pair.first
        val settings = pair.second
        val user = settings.user
        // The raw name goes through extractNewUserName before use, while the email is passed on as
        // given.
        val newName = extractNewUserName(params.name)
        return generateUpdatedUser(user, newName, params.email)
    }
}
