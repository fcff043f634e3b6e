/*
 * Builds the email update request from the settings and email paired by the view model. It adds
 * the user phone and country code, read from ApplicationSettings when the mapping runs. A null
 * phone or country code becomes empty, while a null email passes through unchanged.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import unnamed.EmailRegistrationRequest
import io.reactivex.rxjava3.functions.Function

object PairToRequestMapper : Function<Pair<UserSettings, String?>, EmailRegistrationRequest> {
    private fun Pair<UserSettings, String?>.toRequest(): EmailRegistrationRequest {
        val (settings, email) = this
        val phone = ApplicationSettings.getInstance().userPhone ?: ""
        val cc = ApplicationSettings.getInstance().countryCode ?: ""
        return EmailRegistrationRequest(settings, phone, cc, email)
    }

    override fun apply(it: Pair<UserSettings, String?>): EmailRegistrationRequest {
        return it.toRequest()
    }
}
