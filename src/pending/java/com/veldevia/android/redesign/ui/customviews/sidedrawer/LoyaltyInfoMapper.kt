/*
 * Builds LoyaltyInfo from the user's first name, the app-wide loyalty status and config, and
 * whether "loyalty" appears among the enabled features.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.LoyaltyInfo
import unnamed.AppHolder
import io.reactivex.rxjava3.functions.Function
object LoyaltyInfoMapper : Function<UserSettings, LoyaltyInfo> {
    override fun apply(t: UserSettings): LoyaltyInfo {
        // The status may be null; points and level then fall back to 0 and both labels to empty
        // strings.
        return AppHolder.getInstance().getLoyaltyStatus().let {
            // hideLoyalty depends only on the feature list, not on the status, so a null status
            // can still give a visible entry with zeros.
            LoyaltyInfo(
                firstName = t.getUserDetails().getFirstName().orEmpty(),
                points = it?.getPoints(AppHolder.getInstance().getLoyaltyConfig()) ?: 0,
                pointsLabel = it?.getPointsLabel().orEmpty(),
                level = it?.getLevel() ?: 0,
                levelLabel = it?.getLevelLabel().orEmpty(),
                hideLoyalty = !t.getEnabledFeatures().contains("loyalty")
            )
        }
    }
}
