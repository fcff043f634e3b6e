/*
 * An RxJava mapper that keeps the credit card from a card and payment-method-data pair and drops
 * the payment-method data.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.model.CreditCard
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object CreditCardPairMapper : Function<Pair<CreditCard, UserPaymentMethodData>, CreditCard> {
    override fun apply(t: Pair<CreditCard, UserPaymentMethodData>): CreditCard {
        return t.first
    }
}
