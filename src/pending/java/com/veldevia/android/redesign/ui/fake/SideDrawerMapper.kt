/*
 * Builds the side drawer loyalty info from the user's loyalty card and from the loyalty status
 * held by the app holder singleton.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel
import unnamed.AppHolder
import io.reactivex.rxjava3.functions.Function

// Mapper: UserSettings -> LoyaltyInfo
object SideDrawerMapper : Function<UserSettings, SideDrawerViewModel.LoyaltyInfo> {
    override fun apply(userSettings: UserSettings): SideDrawerViewModel.LoyaltyInfo {
        // The status is read once and may be null; every field taken from it then falls back to an
        // empty string or zero.
        val loyaltyStatus = AppHolder.getInstance().getLoyaltyStatus()
        return SideDrawerViewModel.LoyaltyInfo(
            userSettings.getLoyaltyCard().getNumber().orEmpty(),
            loyaltyStatus?.getPoints(AppHolder.getInstance().getPointsBalance()) ?: 0,
            loyaltyStatus?.getExpirationDate().orEmpty(),
            loyaltyStatus?.getPointsToNextLevel() ?: 0,
            loyaltyStatus?.getLevelName().orEmpty(),
            !userSettings.getDisabledFeatures()
                .contains("loyalty"),
        )
    }
}
