/*
 * Ignores its input and logs a switch-card click with false and the fixed label "google_pay".
 */
package com.veldevia.android.redesign.ui.paymentSettings

import io.reactivex.rxjava3.functions.Consumer
import unnamed.ServiceLocator

object GooglePayDisabledConsumer : Consumer<Any> {
    override fun accept(t: Any) = ServiceLocator.getAnalyticsEventTracker().trackSwitchCardClicked(false, "google_pay")
}
