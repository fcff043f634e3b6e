/*
 * Pairs the settings badge text, with an empty badge turned into null, and the unread count from
 * UserSettings, which is passed through unchanged.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerSettingsIdPairMapper :
    MapFunction<UserSettings, Pair<String?, Int?>> {

    override fun apply(t: UserSettings): Pair<String?, Int?> =
        t.getDrawerBadges()
            .getSettingsBadge()
            .ifEmpty { null } to
            t.getUnreadCount()
}
