/*
 * Attaches the card and label captured at construction to each pay-debt response, emitting all
 * three as one triple; either captured value may be null.
 */
package com.veldevia.android.redesign.ui.ob

import unnamed.PayDebtResponseData
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

class DetailsTripleMapper(private val card: UserPaymentMethodData?,
                          private val label: String?) :
        Function<PayDebtResponseData, Triple<PayDebtResponseData, UserPaymentMethodData?, String?>> {
    override fun apply(it: PayDebtResponseData) = Triple(it, card, label)
}
