/*
 * Passes an emission only for the destination contact screen once the charge state is Loaded; the
 * ContactData is ignored.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Predicate
object DestinationWithAddressChecker : Predicate<Triple<ContactData, ChooseContactScreenParams?, ChargeState>> {
    override fun test(t: Triple<ContactData, ChooseContactScreenParams?, ChargeState>): Boolean {
        // Null params throw NullPointerException before the charge state is checked.
        return t.second!!.contactType is ContactScreenType.Destination && t.third is ChargeState.Loaded
    }
}
