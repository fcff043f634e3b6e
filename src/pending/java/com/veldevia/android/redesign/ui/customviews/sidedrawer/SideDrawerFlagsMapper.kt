/*
 * Reduces a (drawer event, UserSettings, FeatureFlags) triple to three Booleans: whether
 * promotions are enabled, the flags' isEnabled(false) result, and a flag read from the user.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.FeatureFlags
import io.reactivex.rxjava3.functions.Function as MapFunction
import unnamed.SideDrawerState

object SideDrawerFlagsMapper : MapFunction<
    Triple<SideDrawerState.DrawerEvent?, UserSettings, FeatureFlags>,
    Triple<Boolean, Boolean, Boolean>> {

    /**
     * The drawer event is ignored and may be null; only the settings and flags feed the result.
     */
    override fun apply(
        t: Triple<SideDrawerState.DrawerEvent?, UserSettings, FeatureFlags>
    ): Triple<Boolean, Boolean, Boolean> =
        Triple(
            t.second.isPromotionsEnabled(),
            t.third.isEnabled(false),
            t.second.getUser().isGettTogetherUser()
        )
}
