/*
 * Derives two flags and an optional promo text from user settings as a triple.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SideDrawerStateMapper :
    Function<UserSettings, Triple<Boolean, Boolean, String?>> {

    override fun apply(input: UserSettings): Triple<Boolean, Boolean, String?> {
        // False only when entries are required and the list is present but empty; a null list
        // counts as enabled.
        val isEnabled = !input.areEntriesRequired()
                || input.getEntries() == null
                || input.getEntries()?.size != 0

        val isDelayed = !input.getFeatureNames().contains("coupon")
        // An empty promo text becomes null.
        val upcomingRide = (input.getDisplayTexts().getPromoText()
            .takeUnless { it.isEmpty() })

        return Triple(
            first = isEnabled,
            second = isDelayed,
            third = upcomingRide
        )
    }
}
