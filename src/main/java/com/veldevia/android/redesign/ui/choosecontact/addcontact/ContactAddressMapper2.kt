/*
 * Turns the combined contact, params and address-data emission into the stored address with its
 * contact replaced; the middle params are ignored.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

internal object ContactAddressMapper2 : ThrowingFunction<Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>, GettAddress> {
    override fun apply(it: Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>) =
        it.let { (pair, _, addressData) ->
            val (contact) = pair
            // This cast throws ClassCastException for any other subtype, so a filter admitting
            // only Data must run before this mapper.
            addressData as GettAddressData.Data
            // Keeps every field of the address and replaces only the contact with the one from the
            // pair.
            addressData.address.copy(contact = contact)
        }
}
