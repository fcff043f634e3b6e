/*
 * Flattens a pair of the media, screen params and user triple plus fetched address data into one
 * quadruple, unwrapping the address so later stages get a non-null GettAddress next to the context
 * it belongs to.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function

object AddressQuadrupleMapper :
    Function<Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>, Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>> {
    override fun apply(it: Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>): Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress> {
        // The non-null assertion throws when the address is null, so this mapper must come after a
        // filter such as AddressAvailableFilter that drops items without an address.
        return Quadruple(it.first.first, it.first.second, it.first.third, it.second.address!!)
    }
}
