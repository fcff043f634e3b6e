/*
 * Passes only triples whose middle string is non-empty; an empty string drops the item, so nothing
 * downstream sees it.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Predicate
internal object NonEmptyAddressFilter : Predicate<Triple<FtuPosition, String, Boolean>> {
    override fun test(t: Triple<FtuPosition, String, Boolean>): Boolean {
        val (_, address, _) = t
        return address.length > 0
    }
}
