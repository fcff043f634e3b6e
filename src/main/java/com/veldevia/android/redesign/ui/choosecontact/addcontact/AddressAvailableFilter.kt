/*
 * Lets an item through only when the fetched address data paired with the order-for-someone-else
 * media, screen params and user actually holds an address, so that later steps can read it as
 * non-null.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Predicate

object AddressAvailableFilter :
    Predicate<Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>> {
    override fun test(it: Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>): Boolean =
        it.second.address != null
}
