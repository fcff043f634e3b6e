/*
 * Seven-argument combining function that packs the user settings, card data, three nullable or
 * plain Booleans, a nullable String and a final Boolean into one Seven. Argument order is kept, so
 * component1 is always the settings, which is the only value DebtIdsSender and SettingsDebtFilter
 * destructure from this Seven type.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import io.reactivex.rxjava3.functions.Function7
import unnamed.UserPaymentMethodData

object SettingsCombiner :
    Function7<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean, Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean>> {
    override fun apply(t1: UserSettings,
                   t2: UserPaymentMethodData,
                   t3: Boolean?,
                   t4: String?,
                   t5: Boolean,
                   t6: Boolean?,
                   t7: Boolean): Seven<UserSettings, UserPaymentMethodData, Boolean?, String?, Boolean, Boolean?, Boolean> {
       return Seven(t1, t2, t3, t4, t5, t6, t7)
    }
}
