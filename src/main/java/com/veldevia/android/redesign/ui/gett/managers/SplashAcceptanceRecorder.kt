/*
 * Records terms-and-conditions acceptance once: when terms are not yet accepted, it marks them
 * accepted and logs an acceptance analytics event with the user ID and the terms version.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.os.Bundle
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.AnalyticsEvent
import io.reactivex.rxjava3.functions.Consumer
import unnamed.PhoneDialer
import unnamed.TermsAndConditionsProvider

object SplashAcceptanceRecorder : Consumer<Boolean> {

    override fun accept(firstTime: Boolean) {
        // Later calls see isAccepted as true and skip both the mark and the event.
        if (!TermsAndConditionsProvider.isAccepted) {
            TermsAndConditionsProvider.markAccepted()
            PhoneDialer.logEvent(
                AnalyticsEvent(
                    ApplicationSettings.getInstance().getUserId(),
                    "acceptance",
                    TermsAndConditionsProvider.getTermsVersion()
                ), Bundle()
            )
        }
    }
}
