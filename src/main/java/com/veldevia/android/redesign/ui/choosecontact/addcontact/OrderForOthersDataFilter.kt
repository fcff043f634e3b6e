/*
 * Predicate over the triple that OrderForOthersAddressMapper takes. It passes only when the newest
 * params are in the OrderForSomeoneElse flow and the newest address data is GettAddressData.Data.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

internal object OrderForOthersDataFilter : PairPredicate<Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>> {

    private fun isOrderForOthersWithData(triple: Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>): Boolean {
        // Only the second and third elements are checked; the nested contact pair is ignored.
        val (_, newParams, newAddress) = triple
        // For example, a Delivery flow with Data fails, and OrderForSomeoneElse with a non-Data
        // state fails too.
        return newParams.flowType is ContactFlowType.OrderForSomeoneElse && newAddress is GettAddressData.Data
    }

    override fun test(value: Triple<Pair<Pair<Contact, ContactScreenParams>, GettAddressData.Data>, ContactScreenParams, GettAddressData>): Boolean {
        return isOrderForOthersWithData(
            value
        )
    }
}
