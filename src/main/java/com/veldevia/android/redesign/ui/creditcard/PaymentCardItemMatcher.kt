package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsState
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

object PaymentCardItemMatcher : ThrowingPredicate<PaymentSettingsState> {
    /**
     * Only TipBoxState passes, which is the type PaymentCardItemMapper casts to.
     */
    override fun test(t: PaymentSettingsState): Boolean = t is PaymentSettingsState.Data
}
