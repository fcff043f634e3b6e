/*
 * Builds an address by taking the address held in the third element and attaching the contact from
 * the nested pair's ContactData.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function
object DestinationAddressMapper :
    Function<Triple<Pair<ContactData, GettAddressData.Data?>, ChooseContactScreenParams?, GettAddressData>, GettAddress> {
    override fun apply(
        t: Triple<Pair<ContactData, GettAddressData.Data?>, ChooseContactScreenParams?, GettAddressData>
    ): GettAddress {
            // Throws ClassCastException unless the third value is GettAddressData.Data.
            val destination = t.third as GettAddressData.Data
            // Whatever contactOrNull yields, null included, replaces the contact in the copied
            // address; the address read from the third element is not modified.
            val contact = t.first.first.contactOrNull
            return destination.address.copy(contact = contact)
    }
}
