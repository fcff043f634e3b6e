/*
 * Flattens a doubly nested triple into a six-value Sixth: the card action and its inner Boolean,
 * card and label, then the credit card list and user settings.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object SixthMapper : Function<Triple<Pair<OutstandingBalanceActivityViewModel.CardAction, Triple<Boolean, UserPaymentMethodData?, String>>, List<CreditCard>, UserSettings>,
    Sixth<OutstandingBalanceActivityViewModel.CardAction, Boolean, UserPaymentMethodData?, String, List<CreditCard>, UserSettings>> {
    /**
     * Values are taken in nesting order, first.first, then first.second.first through third, then
     * second and third; the label is a non-null String here.
     */
    override fun apply(it: Triple<Pair<OutstandingBalanceActivityViewModel.CardAction, Triple<Boolean, UserPaymentMethodData?, String>>, List<CreditCard>, UserSettings>):
            Sixth<OutstandingBalanceActivityViewModel.CardAction, Boolean, UserPaymentMethodData?, String, List<CreditCard>, UserSettings> =
        Sixth(it.first.first, it.first.second.first, it.first.second.second, it.first.second.third, it.second, it.third)

}
