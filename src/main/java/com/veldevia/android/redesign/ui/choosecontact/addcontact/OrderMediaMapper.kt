/*
 * Reorders a params/booking/settings triple into the media/params/user triple shape taken by the
 * Destination and Pickup predicates. Media comes from the booking state and the user from
 * settings.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object OrderMediaMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val data = t as Triple<ContactScreenParams, BookingState, UserSettings>
        return Triple(data.second.orderForSomeoneElseMedia, data.first, data.third.user)
    }
}
