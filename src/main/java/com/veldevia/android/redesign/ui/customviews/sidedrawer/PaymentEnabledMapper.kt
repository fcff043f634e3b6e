package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object PaymentEnabledMapper : Function<UserSettings, Boolean> {
    override fun apply(t: UserSettings): Boolean {
        // The payment menu flag of this user's payment config, as SideDrawerViewModel's payment
        // item reads it.
        return t.getPaymentConfig().isPaymentMenuEnabled()
    }
}
