package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object ContactInfoMapper :
    Function<UserSettings, Triple<String?, String?, String?>> {

    override fun apply(input: UserSettings): Triple<String?, String?, String?> {
        // An empty name becomes null, like an absent one; empty email and phone strings are kept.
        val name = input.getUser()?.getName()?.takeUnless { it.isEmpty() }
        val email = input.getUser()?.getEmail()
        val phone = input.getUser()?.getPhone()

        return Triple(name, email, phone)
    }
}
