/*
 * Reshapes the combined emission into the original contact/params pair plus the address data
 * narrowed to Data, dropping the middle params.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object ContactDataPairMapper : ThrowingFunction<Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>, Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>> {
    override fun apply(it: Triple<Pair<Contact, ContactScreenParams>, ContactScreenParams, GettAddressData>) =
        it.let { (pair, _, addressData) ->
            pair to (addressData as GettAddressData.Data)
        }
}
