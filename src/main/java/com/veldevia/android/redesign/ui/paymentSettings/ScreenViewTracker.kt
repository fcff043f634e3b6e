/*
 * Consumer that ignores the contents of its pair and, on every emission, logs a business promo
 * button click tagged "payment_settings".
 */
package com.veldevia.android.redesign.ui.paymentSettings

import io.reactivex.rxjava3.functions.Consumer
import unnamed.ServiceLocator

object ScreenViewTracker : Consumer<Pair<*, Boolean>> {
    fun trackScreenView(it: Pair<*, Boolean>) {
        ServiceLocator.getAnalyticsEventTracker().trackBusinessPromoButtonClicked("payment_settings")
    }

    override fun accept(t: Pair<*, Boolean>) = trackScreenView(t)
}
