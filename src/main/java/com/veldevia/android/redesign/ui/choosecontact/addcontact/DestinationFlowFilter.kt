/*
 * Lets through only items whose screen params say the contact screen is the destination screen;
 * the media and user in the triple are ignored.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import io.reactivex.rxjava3.functions.Predicate

object DestinationFlowFilter : Predicate<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>> {
    override fun test(t: Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>): Boolean = with(t.second) {
        screenType is ContactScreenType.Destination
    }
}
