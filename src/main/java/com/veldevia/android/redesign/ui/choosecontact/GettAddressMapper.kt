/*
 * Copies a loaded address with its contact replaced by the one from the ContactData; the screen
 * params are ignored.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function
object GettAddressMapper : Function<Triple<ContactData, ChooseContactScreenParams?, GettAddressData>, GettAddress> {
    /**
     * Any GettAddressData other than Data throws ClassCastException, so only loaded addresses may
     * reach this mapper.
     */
    override fun apply(t: Triple<ContactData, ChooseContactScreenParams?, GettAddressData>) =
        (t.third as GettAddressData.Data).address.copy(contact = t.first.contactOrNull)

}
