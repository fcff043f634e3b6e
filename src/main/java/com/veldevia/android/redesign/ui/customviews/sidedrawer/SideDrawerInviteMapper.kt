/*
 * Maps UserSettings to whether invites are enabled, paired with the drawer media invite text,
 * where a missing or empty text becomes null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerInviteMapper : MapFunction<UserSettings, Pair<Boolean, String?>> {

    override fun apply(t: UserSettings): Pair<Boolean, String?> =
        t.isInviteEnabled() to t.getSlideDrawerMedia()?.invite.orEmpty()
            .ifEmpty { null }
}
