/*
 * Reports that the marketing consent dialog is shown, passing "email_screen" and the email that
 * passed isValidEmail, before the dialog state is built.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object EmailScreenConsumer : Consumer<Pair<String, UserSettings>> {
    private fun Pair<String, UserSettings>.trackEmailScreen() {
        Analytics.getInstance().trackMarketingConsentShown("email_screen", first)
    }

    override fun accept(it: Pair<String, UserSettings>) {
        it.trackEmailScreen()
    }
}
