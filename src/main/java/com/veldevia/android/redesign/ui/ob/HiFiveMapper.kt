/*
 * Flattens a nested triple into a five-value HiFive in the same order: the inner response, card
 * and label triple, then the credit card list, then the user settings. Only positions move, with
 * no value read or checked, so the nullable card and label stay nullable.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import unnamed.PayDebtResponseData
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object HiFiveMapper : Function<Triple<Triple<PayDebtResponseData, UserPaymentMethodData?, String?>, List<CreditCard>, UserSettings>, HiFive<PayDebtResponseData, UserPaymentMethodData?, String?, List<CreditCard>, UserSettings>> {
    override fun apply(it: Triple<Triple<PayDebtResponseData, UserPaymentMethodData?, String?>, List<CreditCard>, UserSettings>):
            HiFive<PayDebtResponseData, UserPaymentMethodData?, String?, List<CreditCard>, UserSettings> =
            HiFive(it.first.first, it.first.second, it.first.third, it.second, it.third)

}
