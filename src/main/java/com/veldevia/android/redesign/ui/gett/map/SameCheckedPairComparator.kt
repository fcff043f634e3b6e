/*
 * Pairs count as equal when their Boolean parts match, so a change in the String part alone is
 * ignored.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.BiPredicate

internal object SameCheckedPairComparator : BiPredicate<Pair<Boolean, String>, Pair<Boolean, String>> {
    override fun test(old: Pair<Boolean, String>, pair: Pair<Boolean, String>): Boolean {
        return old.first == pair.first
    }
}
