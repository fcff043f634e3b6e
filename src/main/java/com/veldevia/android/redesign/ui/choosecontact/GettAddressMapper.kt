package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData as ChargeState
import io.reactivex.rxjava3.functions.Function
object GettAddressMapper : Function<Triple<ContactData, ChooseContactScreenParams?, ChargeState>, GettAddress> {
    /**
     * Fails with ClassCastException unless the charge state is Data. The address keeps everything
     * but its contact.
     */
    override fun apply(t: Triple<ContactData, ChooseContactScreenParams?, ChargeState>) =
        (t.third as ChargeState.Data).address.copy(contact = t.first.contactOrNull)

}
