/*
 * Maps UserSettings to the drawer media chat text, giving an empty string when the media or the
 * text is missing.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerSupportTextMapper :
    MapFunction<UserSettings, String> {

    override fun apply(t: UserSettings): String =
        t.getSlideDrawerMedia()?.chat.orEmpty()
}
