/*
 * Maps UserSettings to its user's full name, reading getUser() directly with no null handling.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerProfileNameMapper :
    MapFunction<UserSettings, String> {

    override fun apply(t: UserSettings): String =
        t.getUser().getFullName()
}
