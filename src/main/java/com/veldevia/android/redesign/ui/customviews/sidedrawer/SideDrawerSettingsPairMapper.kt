/*
 * Pairs each UserSettings with whether its user has a primary company id, passing the settings
 * object through unchanged.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerSettingsPairMapper :
    MapFunction<UserSettings, Pair<Boolean, UserSettings>> {

    override fun apply(t: UserSettings): Pair<Boolean, UserSettings> =
        t.getUser().hasPrimaryCompanyId() to t
}
