/*
 * Passes a media/params/user triple only when the screen's contact type is Pickup.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import io.reactivex.rxjava3.functions.Predicate

object PickupFlowPredicate : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val data = t as Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>
        // Only params is read, and the is check also matches any subtype of Pickup.
        return data.second.contactType is ContactScreenType.Pickup
    }
}
