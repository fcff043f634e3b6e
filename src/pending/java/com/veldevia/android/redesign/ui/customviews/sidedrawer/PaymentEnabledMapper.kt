package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as ub1
object PaymentEnabledMapper : ub1<UserSettings, Boolean> {
    override fun apply(t: UserSettings): Boolean {
        // The result depends on both the global ApplicationSettings and this user's region
        // settings.
        return ApplicationSettings.getInstance().isPaymentEnabled(t.getRegionSettings())
    }
}
