/*
 * Builds the profile triple of first name, last name and phone from UserSettings, with the phone
 * read from the ApplicationSettings singleton rather than from the user.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerUserInfoMapper :
    MapFunction<UserSettings, Triple<String?, String?, String?>> {

    /**
     * An empty first name becomes null while an empty last name stays empty; a null user gives
     * three nulls.
     */
    override fun apply(
        t: UserSettings
    ): Triple<String?, String?, String?> =
        Triple(
            t.getUser()
                ?.getFirstName()
                ?.ifEmpty { null },
            t.getUser()
                ?.getLastName(),
            t.getUser()
                ?.let { ApplicationSettings.getInstance().getUserPhone() }
        )
}
