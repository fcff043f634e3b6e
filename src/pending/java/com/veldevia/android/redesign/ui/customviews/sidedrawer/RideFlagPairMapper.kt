/*
 * Pairs the region's rides flag with the same UserSettings instance, so PairFlagComparator can
 * compare by flag alone while the settings travel along.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object RideFlagPairMapper : Function<UserSettings, Pair<Boolean, UserSettings>> {
    override fun apply(t: UserSettings): Pair<Boolean, UserSettings> {
        return Pair(t.getRegionSettings().isRidesEnabled(), t)
    }
}
