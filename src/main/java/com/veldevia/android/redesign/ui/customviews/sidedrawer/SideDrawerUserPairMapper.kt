/*
 * Pairs the settings' user with whether the ApplicationSettings singleton reports that user as
 * having an allowed company; getUser() is called once for each value.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerUserPairMapper :
    MapFunction<UserSettings, Pair<Boolean, User>> {

    override fun apply(
        t: UserSettings
    ): Pair<Boolean, User> =
        ApplicationSettings.getInstance()
            .hasAllowedCompany(t.getUser()) to t.getUser()
}
