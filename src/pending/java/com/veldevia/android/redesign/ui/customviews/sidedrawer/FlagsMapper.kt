/*
 * Derives label and coupon visibility and a phone string from user settings.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object FlagsMapper : Function<UserSettings, Triple<Boolean, Boolean, String?>> {
    override fun apply(userSettings: UserSettings): Triple<Boolean, Boolean, String?> {
        // A null label list gives null != 0, which is true, so labels then show even when
        // restricted.
        val showLabel = !userSettings.isLabelRestricted() || (userSettings.getLabelItems()?.size != 0)
        val showCoupon = !userSettings.getHiddenMenuItems().contains("coupon")

        // An empty phone becomes null.
        val phoneNumberCcd = userSettings.getContactInfo().getPhoneNumberCcd().ifEmpty { null }

        return Triple(showLabel, showCoupon, phoneNumberCcd)
    }


}
