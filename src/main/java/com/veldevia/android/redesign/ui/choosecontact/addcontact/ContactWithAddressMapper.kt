/*
 * Reshapes a pair of a media/params/user triple and an address holder into a flat Quadruple whose
 * fourth element is the address.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function

object ContactWithAddressMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val pair = t as Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>
        // Order is media, params, user, then the holder's address, which stays null when the
        // holder has none.
        return Quadruple(pair.first.first, pair.first.second, pair.first.third, pair.second.address)
    }

}
