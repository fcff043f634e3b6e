/*
 * RxJava predicate over a four-part tuple holding two address data values, an address list and a
 * Boolean flag; only tuples whose flag is false pass.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Predicate

object NotFlaggedFilter : Predicate<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>> {
    override fun test(quadruple: Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>): Boolean {
        // Only the fourth component decides the result; the addresses and the list are never
        // inspected, even when they are empty.
        val (_, _, _, flagged) = quadruple
        return !flagged
    }
}
