/*
 * Turns each UserSettings into a Boolean by asking the ApplicationSettings singleton whether the
 * settings' user has an allowed company.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerBooleanMapper :
    MapFunction<UserSettings, Boolean> {

    override fun apply(t: UserSettings): Boolean =
        ApplicationSettings.getInstance().hasAllowedCompany(t.getUser())
}
