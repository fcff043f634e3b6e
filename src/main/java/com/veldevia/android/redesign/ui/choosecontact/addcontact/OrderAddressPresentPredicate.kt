/*
 * Lets a pair of a media/params/user triple and an address holder through only if the holder has a
 * non-null address.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Predicate

object OrderAddressPresentPredicate : Predicate<Any> {
    override fun test(t: Any): Boolean {
        // Only pair.second is read, so the triple inside first is never type-checked at runtime.
        val pair = t as Pair<Triple<OrderForSomeoneElseMedia, ContactScreenParams, User>, GettAddressData>
        return pair.second.address != null
    }
}
