/*
 * Pairs the invite flag with the invite text from the slide drawer media.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object SettingsPairMapper : Function<UserSettings, Pair<Boolean, String>> {
    override fun apply(t: UserSettings): Pair<Boolean, String> {
        // A null media object or a null invite field yields an empty string.
        return Pair(t.isInviteEnabled(), t.getSlideDrawerMedia()?.invite.orEmpty())
    }
}
