/*
 * Builds a pair of a prefilled contact and the screen params from a contact type selection, the
 * user settings and the booking state.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.utils.ContactHelper
import unnamed.BookingState
import unnamed.ContactTypeSelection
import io.reactivex.rxjava3.functions.Function

object ContactPairMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val data = t as Triple<ContactTypeSelection, UserSettings, BookingState>
        val user = data.second.user
        val media = data.third.orderForSomeoneElseMedia.passengerManagementScreenMedia
        // Only the Delivery flow gets a contact, built from the settings user's picture and full
        // name plus the passenger management media; a missing picture URL is passed as an empty
        // string. Every other flow yields null as the first element. The params pass through
        // unchanged.
        return Pair(if (data.first.params.flowType is ContactFlowType.Delivery)
            ContactHelper.createMediaContact(user.pictureUrl ?: "", user.fullName, media, true, data.first.params.contactType)
        else null, data.first.params)
    }
}
