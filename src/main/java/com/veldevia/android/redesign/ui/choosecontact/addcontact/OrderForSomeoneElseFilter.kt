/*
 * Keeps an emission only when the flow is ordering for someone else and the third element's
 * address data is Data.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import unnamed.ThrowingPredicate

object OrderForSomeoneElseFilter : ThrowingPredicate<Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>> {
    override fun test(it: Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>) =
        it.let { (_, params, data) ->
            params.flowType is ContactFlowType.OrderForSomeoneElse && data is GettAddressData.Data
        }
}
