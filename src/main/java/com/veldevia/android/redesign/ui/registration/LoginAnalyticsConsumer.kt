/*
 * Reports that the email screen was shown, sending the stored show count for the AFTER_LOGIN place
 * and "registration"; the incoming flow and media values are ignored. It runs on every emission of
 * the view model's flow pipeline, so each rebind is reported again.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import kotlin.Pair
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.EmailRegistrationMedia as EmailScreenTexts
import io.reactivex.rxjava3.functions.Consumer

object LoginAnalyticsConsumer : Consumer<Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>> {
    private fun Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>.trackLogin() {
        Analytics.getInstance().trackEmailScreenShown(
            AppPreferences.getInstance().getEmailRegScreenShowCount(EmailRegistrationPlace.AFTER_LOGIN),
            "registration"
        )
    }

    override fun accept(it: Pair<Pair<Boolean, UserRegistrationFlowSource?>, EmailScreenTexts?>) {
        it.trackLogin()
    }
}
