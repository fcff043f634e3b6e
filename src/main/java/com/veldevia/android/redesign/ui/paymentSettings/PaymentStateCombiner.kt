/*
 * Function4 combiner that packs its four arguments, in order, into a Quadruple; SixthMapper later
 * unpacks this same shape next to a CardSaveResult.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function4
import unnamed.UserPaymentMethodData

object PaymentStateCombiner :
    Function4<UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, Quadruple<UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean>> {
    override fun apply(
        t1: UserSettings,
        t2: UserPaymentMethodData,
        t3: PaymentSettingsState,
        t4: Boolean,
    ) = Quadruple(t1, t2, t3, t4)
}
