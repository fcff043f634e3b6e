/*
 * Reshapes the screen params, order context and user settings triple into the
 * order-for-someone-else media, screen params and current user triple that the address filters and
 * mappers in this package consume.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Function

object ContactUserMapper : Function<Triple<ContactScreenParams, ParcelOrderContext, UserSettings>, Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>> {
    /**
     * The order changes: media comes first and params move to the middle, which matches the triple
     * shape DestinationFlowFilter and PickupFlowFilter test.
     */
    override fun apply(t: Triple<ContactScreenParams, ParcelOrderContext, UserSettings>): Triple<OrderForSomeoneElseMedia, ContactScreenParams, User> =
        Triple(t.second.orderForSomeoneElseMedia, t.first, t.third.user)
}
