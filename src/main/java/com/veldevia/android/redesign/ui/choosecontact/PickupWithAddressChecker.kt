/*
 * Passes an emission only for the pickup contact screen whose charge state is Loaded; the
 * ContactData plays no part.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.model.streamdataholders.ContactData
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Predicate
object PickupWithAddressChecker : Predicate<Triple<ContactData, ChooseContactScreenParams?, ChargeState>> {
    override fun test(t: Triple<ContactData, ChooseContactScreenParams?, ChargeState>): Boolean {
        // Null params throw NullPointerException before the charge state is checked.
        return t.second!!.contactType is ContactScreenType.Pickup && t.third is ChargeState.Loaded
    }
}
