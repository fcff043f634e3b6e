/*
 * Predicate that lets a Boolean and CreditCard pair through when the Boolean is true; the card
 * itself is never examined.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.CreditCard
import io.reactivex.rxjava3.functions.Predicate

object CreditCardEnabledFilter :
    Predicate<Pair<Boolean, CreditCard>> {
    fun isCreditCardEnabled(pair: Pair<Boolean, CreditCard>) = pair.first
    override fun test(t: Pair<Boolean, CreditCard>) =
        isCreditCardEnabled(t)
}
