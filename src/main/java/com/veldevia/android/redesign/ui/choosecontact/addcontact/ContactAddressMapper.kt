/*
 * Turns a combined stream value into the loaded address, with the chosen contact set on a copy of
 * it.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Function

object ContactAddressMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // third must be a GettAddressData.Data at runtime or the cast below throws
        // ClassCastException; a null contact is copied in as null.
        val triple = t as Triple<Pair<Pair<Contact?, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>
        // Attaches the selected contact to the loaded address
        return (triple.third as GettAddressData.Data).address.copy(contact = triple.first.first.first)
    }
}
