/*
 * RxJava predicate that lets user settings through only when the outstanding balance holds at
 * least one debt.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

object DebtPresenceFilter : Predicate<UserSettings> {
    override fun test(userSettings: UserSettings): Boolean =
        userSettings.outstandingBalanceOrDefault.debts.isNotEmpty()
}
