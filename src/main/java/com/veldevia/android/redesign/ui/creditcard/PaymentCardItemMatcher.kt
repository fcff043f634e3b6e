/*
 * An RxJava filter that passes only payment-settings states of the Data case, the ones
 * PaymentCardItemMapper can cast without failing.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsState
import io.reactivex.rxjava3.functions.Predicate

object PaymentCardItemMatcher : Predicate<PaymentSettingsState> {
    override fun test(t: PaymentSettingsState): Boolean = t is PaymentSettingsState.Data
}
