/*
 * Flattens a selected CardListItem paired with the shared settings, payment data and ride state
 * triple into one Quadruple. That Quadruple is exactly the input type
 * PaymentMethodTrackingConsumer accepts.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object PaymentOptionMapper :
        Function<Pair<CardListItem, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>, Quadruple<CardListItem, UserSettings, UserPaymentMethodData, ActiveRideState>> {
        fun mapToPaymentOption(
            it: Pair<CardListItem, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>,
        ): Quadruple<CardListItem, UserSettings, UserPaymentMethodData, ActiveRideState> {
            val triple = it.second
            // Element order is preserved, so (item, (s, p, r)) becomes (item, s, p, r); unlike
            // SettingsTripMapper, the full ride state is kept.
            return Quadruple(it.first, triple.first, triple.second, triple.third)
        }

        override fun apply(t: Pair<CardListItem, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>) =
            mapToPaymentOption(t)
    }
