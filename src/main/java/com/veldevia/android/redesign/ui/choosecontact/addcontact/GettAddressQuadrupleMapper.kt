/*
 * Flattens a pair of the media, screen params and user triple plus fetched address data into a
 * quadruple, unwrapping the address for later stages that need a non-null GettAddress.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function

object GettAddressQuadrupleMapper :
    Function<Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>, Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>> {
    /**
     * The non-null assertion throws on a missing address, so an address null-check filter has to
     * run before this mapper in the stream.
     */
    override fun apply(it: Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>): Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress> =
        Quadruple(it.first.first, it.first.second, it.first.third, it.second.address!!)
}
