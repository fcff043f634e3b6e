/*
 * Builds a name, email and phone triple, taking name and email from the input's user and the phone
 * from the ApplicationSettings singleton.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object ContactInfoMapper :
    Function<UserSettings, Triple<String?, String?, String?>> {

    override fun apply(input: UserSettings): Triple<String?, String?, String?> {
        // An empty full name is turned into null, like a missing one.
        val name = input.getUser()?.getFullName()?.takeUnless { it.isEmpty() }
        val email = input.getUser()?.getEmail()
        val phone = ApplicationSettings.getInstance().getRawUserPhone()

        return Triple(name, email, phone)
    }
}
