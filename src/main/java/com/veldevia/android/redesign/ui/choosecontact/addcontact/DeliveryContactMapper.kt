/*
 * Turns a contact type selection into a pair of an optional contact and the screen params,
 * building a contact from the signed-in user's picture and name only in the delivery flow.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper
import io.reactivex.rxjava3.functions.Function
import unnamed.ContactTypeSelection
import unnamed.ParcelOrderContext

object DeliveryContactMapper :
    Function<Triple<ContactTypeSelection, UserSettings, ParcelOrderContext>, Pair<Contact?, ContactScreenParams>> {
    override fun apply(it: Triple<ContactTypeSelection, UserSettings, ParcelOrderContext>): Pair<Contact?, ContactScreenParams> {
        val user = it.second.user
        val media = it.third.orderForSomeoneElseMedia.passengerManagementScreenMedia
        return Pair(
            if (it.first.params.flowType is ContactFlowType.Delivery) {
                // A missing picture URL falls back to an empty string, so the helper always gets a
                // non-null value.
                ContactHelper.createMediaContact(user.pictureUrl
                    ?: "", user.fullName, media, true, it.first.params.screenType)
            } else {
                null
            }, it.first.params
        )
    }
}
