/*
 * Lets an item through only when its fetched address data holds an address; the test is the same
 * null check as AddressAvailableFilter on the same pair shape, so either can guard a later unwrap.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Predicate

object AddressPresentFilter :
    Predicate<Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>> {
    override fun test(it: Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>): Boolean =
        it.second.address != null
}
