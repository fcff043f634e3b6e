package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.ContactHelper
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

/**
 * Passes a value only when ContactHelper finds the user from the third element, the UserSettings,
 * eligible. The params, the order context and the flag are ignored.
 */
internal object UserEligibilityFilter : PairPredicate<Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>> {

    private fun isUserEligible(quadruple: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        val userSettings = quadruple.third
        val user = userSettings.user
        return ContactHelper.isSelfContact(user)
    }

    override fun test(value: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        return isUserEligible(value)
    }
}
