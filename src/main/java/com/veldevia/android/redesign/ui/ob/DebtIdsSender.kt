/*
 * RxJava consumer that, for each seven-value emission, reads only the user settings and sends an
 * outstanding-balance analytics event built from them, ignoring the other six values.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer
import unnamed.UserPaymentMethodData

import java.io.IOException

object DebtIdsSender : Consumer<Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean>> {
    @Throws(IOException::class)
    override fun accept(seven: Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean>) {
        // Destructuring takes only component1, the settings; debts with ride ids 12 and 40 produce
        // the string "[12,40]", and no ride-linked debts produce "[]".
        val (settings) = seven
        // Reports the total amount together with the ids of the debts that reference a ride
        Analytics.getInstance().trackOutstandingBalanceScreenAppears(settings.outstandingBalanceOrDefault.totalAmount,
            settings.outstandingBalanceOrDefault.debts.filter { it.rideDetails != null }
                .map { it.rideDetails.id }.toLongArray().joinToString(",", "[", "]"),true)
    }
}
