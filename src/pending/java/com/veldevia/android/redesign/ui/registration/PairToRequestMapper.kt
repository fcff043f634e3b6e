package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import unnamed.EmailRegistrationRequest
import unnamed.QV0

/**
 * A missing phone number or country code is sent as an empty string. The email is passed on as
 * given, including null.
 */
object PairToRequestMapper : QV0<Pair<UserSettings, String?>, EmailRegistrationRequest> {
    private fun Pair<UserSettings, String?>.toRequest(): EmailRegistrationRequest {
        val (settings, email) = this
        val phone = settings.profile.phoneNumber ?: ""
        val cc = settings.profile.countryCode ?: ""
        return EmailRegistrationRequest(settings, phone, cc, email)
    }

    override fun apply(it: Pair<UserSettings, String?>): EmailRegistrationRequest {
        return it.toRequest()
    }
}
