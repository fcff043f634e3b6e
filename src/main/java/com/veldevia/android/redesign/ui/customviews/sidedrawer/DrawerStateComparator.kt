/*
 * Compares two Boolean, Boolean, String triples field by field, reporting them equal only when all
 * three fields match.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate

object DrawerStateComparator : BiPredicate<Triple<Boolean, Boolean, String>, Triple<Boolean, Boolean, String>> {
    override fun test(
        old: Triple<Boolean, Boolean, String>,
        new: Triple<Boolean, Boolean, String>
    ): Boolean {
        // String fields compare by content, so two separate but equal title strings count as the
        // same state.
        return old.first == new.first && old.second == new.second && old.third == new.third
    }
}
