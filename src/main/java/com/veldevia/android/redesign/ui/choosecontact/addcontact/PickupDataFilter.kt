/*
 * Pickup counterpart of the destination filter: lets through only emissions whose params' contact
 * type is Pickup and whose address data is Data.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.utils.Contact
import unnamed.ThrowingPredicate

internal object PickupDataFilter : ThrowingPredicate<Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>> {
    override fun test(it: Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>) =
        it.let { (_, params, data) ->
            params.contactType is ContactScreenType.Pickup && data is GettAddressData.Data
        }
}
