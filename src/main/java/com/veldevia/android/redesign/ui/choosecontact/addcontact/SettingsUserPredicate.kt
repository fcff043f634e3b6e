/*
 * Passes a quadruple only when ContactHelper.isSelfContact accepts the user from its UserSettings.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.ContactHelper
import unnamed.BookingState
import unnamed.ThrowingPredicate

object SettingsUserPredicate : ThrowingPredicate<Quadruple<ContactScreenParams, BookingState, UserSettings, Boolean>> {

    override fun test(t: Quadruple<ContactScreenParams, BookingState, UserSettings, Boolean>) =
        t.let { (_, _, userSettings, _) ->
            ContactHelper.isSelfContact(userSettings.user)
        }
}
