/*
 * Compares two triples whose third field may be null, reporting them equal only when all three
 * fields match.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate

object DrawerStateDiffer : BiPredicate<Triple<Boolean, Boolean, String?>, Triple<Boolean, Boolean, String?>> {
    override fun test(
        old: Triple<Boolean, Boolean, String?>,
        new: Triple<Boolean, Boolean, String?>
    ): Boolean {
        // Two null third fields count as equal, but null against an empty string does not, since
        // == is a null-aware equals.
        return old.first == new.first && old.second == new.second && old.third == new.third
    }
}
