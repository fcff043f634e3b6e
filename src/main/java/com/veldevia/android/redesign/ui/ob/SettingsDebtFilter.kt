/*
 * RxJava predicate over the seven-value combination that passes an emission only when its first
 * component, the user settings, lists at least one outstanding debt, the same check
 * DebtPresenceFilter makes on bare settings.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserPaymentMethodData

object SettingsDebtFilter : Predicate<Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean>> {
    override fun test(seven: Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean>): Boolean {
        val (settings) = seven
        return settings.outstandingBalanceOrDefault.debts.isNotEmpty()
    }
}
