/*
 * An RxJava mapper that casts a payment-settings state to its Data case. Any other case throws
 * ClassCastException, which filtering with PaymentCardItemMatcher first prevents.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsState
import io.reactivex.rxjava3.functions.Function

object PaymentCardItemMapper : Function<PaymentSettingsState, PaymentSettingsState.Data> {

    override fun apply(t: PaymentSettingsState): PaymentSettingsState.Data =
        t as PaymentSettingsState.Data
}
