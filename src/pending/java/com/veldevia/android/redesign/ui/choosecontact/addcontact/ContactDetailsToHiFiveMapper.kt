package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * Flattens the quadruple and flag into one HiFive, keeping order: p1..p4 become t1..t4, and the
 * Boolean becomes t5.
 */
object ContactDetailsToHiFiveMapper :
    ThrowingFunction<Pair<Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>, Boolean>, HiFive<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress, Boolean>> {
    override fun apply(it: Pair<Quadruple<OrderForSomeoneElseMedia, ContactScreenParams, User, GettAddress>, Boolean>) =
        HiFive(
            t1 = it.first.p1,
            t2 = it.first.p2,
            t3 = it.first.p3,
            t4 = it.first.p4,
            t5 = it.second
        )
}
