/*
 * For each settings and payment data pair, reports whether the business promotion is shown,
 * together with the current payment method, as one event per emission.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AppUtils
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideAnalytics
import unnamed.ServiceLocator
import unnamed.UserPaymentMethodData

object PaymentSettingsFlagConsumer : Consumer<Pair<UserSettings, UserPaymentMethodData>> {
    fun applyPaymentFlags(pair: Pair<UserSettings, UserPaymentMethodData>) {
        val (settings, userPaymentMethodData) = pair
        // The visibility flag is the same condition AccountAvailabilityMapper computes, but here
        // AppUtils is queried first, on every call.
        ServiceLocator.getAnalyticsEventTracker().trackBusinessPromoAppears(
            AppUtils.isAutoFillEnabled() && settings.isBusinessPromotionPaymentEnabled,
            RideAnalytics.getPaymentMethod(userPaymentMethodData.creditCardsDefaults)
        )
    }

    override fun accept(t: Pair<UserSettings, UserPaymentMethodData>) = applyPaymentFlags(t)
}
