/*
 * Turns a combined emission of a chosen contact, screen params and new address data into a
 * GettAddress that carries that contact, as an RxJava Function for a stream's map step.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Function

internal object GettAddressMapper :
    Function<Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>, GettAddress> {

    private fun toGettAddress(triple: Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>): GettAddress {
        // Only the contact from the first pair and the address data are used; the standalone
        // params are dropped.
        val (contactDataPair, _, newAddress) = triple
        val (contact) = contactDataPair
        // The data must be GettAddressData.Data, or this cast throws ClassCastException.
        newAddress as GettAddressData.Data
        return newAddress.address.copy(contact = contact)
    }

    override fun apply(value: Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>): GettAddress {
        return toGettAddress(
            value
        )
    }
}
