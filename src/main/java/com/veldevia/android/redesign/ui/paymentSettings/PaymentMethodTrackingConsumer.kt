/*
 * Consumer that records which payment method the user switched to. It reads only the CardListItem
 * from the quadruple and ignores the settings, payment data and ride state.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Consumer
import unnamed.ServiceLocator
import unnamed.UserPaymentMethodData

object PaymentMethodTrackingConsumer :
    Consumer<Quadruple<CardListItem, UserSettings, UserPaymentMethodData, ActiveRideState>> {
    fun trackPaymentMethod(quadruple: Quadruple<CardListItem, UserSettings, UserPaymentMethodData, ActiveRideState>) {
        val (paymentOption, _, _, _) = quadruple
        val card = paymentOption.creditCard
        // The label follows the business flag: a business card logs (true, "account") and any
        // other card logs (false, "credit").
        ServiceLocator.getAnalyticsEventTracker().trackSwitchCardClicked(
            card.isBusiness, if (card.isBusiness) "account" else "credit"
        )
    }

    override fun accept(t: Quadruple<CardListItem, UserSettings, UserPaymentMethodData, ActiveRideState>) =
        trackPaymentMethod(t)
}
