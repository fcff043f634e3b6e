/*
 * Builds the drawer's LoyaltyInfo from UserSettings plus the loyalty status and points held by the
 * LoyaltyManager singleton. The account display name comes from the settings, and the entry is
 * visible unless the hidden drawer items contain "loyalty".
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.LoyaltyManager
import io.reactivex.rxjava3.functions.Function as MapFunction
import unnamed.SideDrawerState

object SideDrawerLoyaltyMapper :
    MapFunction<UserSettings, SideDrawerState.LoyaltyInfo> {

    override fun apply(
        t: UserSettings
    ): SideDrawerState.LoyaltyInfo {
        // A null status falls back to progress 0, tier level 0, and an empty tier name and icon.
        val loyaltyStatus: LoyaltyStatus? =
            LoyaltyManager.getInstance().getLoyaltyStatus()

        return SideDrawerState.LoyaltyInfo(
            t.getAccount().getDisplayName() ?: "",
            loyaltyStatus?.getProgress(
                LoyaltyManager.getInstance().getLoyaltyPoints()
            ) ?: 0,
            loyaltyStatus?.getTierName() ?: "",
            loyaltyStatus?.getTierLevel() ?: 0,
            loyaltyStatus?.getTierIcon() ?: "",
            !t.getHiddenDrawerItems().contains("loyalty")
        )
    }
}
