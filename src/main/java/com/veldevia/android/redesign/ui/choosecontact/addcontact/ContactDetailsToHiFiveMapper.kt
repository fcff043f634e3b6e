/*
 * Flattens a nested order-for-someone-else tuple, a quadruple of media, params, user and address
 * plus a Boolean, into one five-element HiFive so later stages can destructure all five values at
 * once.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * Flattens the quadruple and flag into one HiFive, keeping order: the quadruple's four values come
 * first, and the Boolean becomes the fifth.
 */
object ContactDetailsToHiFiveMapper :
    ThrowingFunction<Pair<Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>, Boolean>, HiFive<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress, Boolean>> {
    /**
     * Positions must match the HiFive type parameters one for one, so reordering the quadruple's
     * type arguments means changing these assignments too.
     */
    override fun apply(it: Pair<Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>, Boolean>) =
        HiFive(
            first = it.first.first,
            second = it.first.second,
            third = it.first.third,
            fourth = it.first.fourth,
            fifth = it.second
        )
}
