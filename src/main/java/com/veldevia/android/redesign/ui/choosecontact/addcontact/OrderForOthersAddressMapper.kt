/*
 * Builds a GettAddress for the order-for-someone-else path by unpacking a nested contact pair and
 * attaching that contact to the newly emitted address data.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Function

internal object OrderForOthersAddressMapper :
    Function<Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>, GettAddress> {

    private fun toOrderForOthersAddress(triple: Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>): GettAddress {
        val (contactDataPair, _, newAddress) = triple
        // The first element pairs the (Contact, params) pair with a GettAddressData.Data. That
        // Data is not used here, because the triple's third element supplies the address.
        val (contactScreenParamsPair) = contactDataPair
        val (contact) = contactScreenParamsPair
        // This throws ClassCastException unless the data is Data. OrderForOthersDataFilter checks
        // exactly this condition on the same triple type.
        newAddress as GettAddressData.Data
        return newAddress.address.copy(contact = contact)
    }

    override fun apply(value: Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>): GettAddress {
        return toOrderForOthersAddress(
            value
        )
    }
}
