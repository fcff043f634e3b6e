/*
 * Reports an email error with the submitted email text and "registration"; the view model runs it
 * only on submissions that fail isValidEmail.
 */
package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object EmailAnalyticsConsumer : Consumer<Pair<String, UserSettings>> {
    private fun Pair<String, UserSettings>.trackEmail() {
        Analytics.getInstance().trackEmailError(first, "registration")
    }

    override fun accept(it: Pair<String, UserSettings>) {
        it.trackEmail()
    }
}
