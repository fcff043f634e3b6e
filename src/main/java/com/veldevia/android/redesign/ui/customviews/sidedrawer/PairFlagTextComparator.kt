/*
 * Treats two flag and text pairs as equal only when both the Boolean and the String match by
 * value.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate

object PairFlagTextComparator : BiPredicate<Pair<Boolean, String>, Pair<Boolean, String>> {
    override fun test(
        old: Pair<Boolean, String>,
        new: Pair<Boolean, String>
    ): Boolean {
        return old.first == new.first && old.second == new.second
    }
}
