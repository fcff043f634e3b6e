package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Predicate as sc3
internal object NonEmptyAddressFilter : sc3<Triple<FtuPosition, String, Boolean>> {
    override fun test(t: Triple<FtuPosition, String, Boolean>): Boolean {
        val (_, address, _) = t
        // Only triples whose middle string has at least one character pass.
        return address.length > 0
    }
}
