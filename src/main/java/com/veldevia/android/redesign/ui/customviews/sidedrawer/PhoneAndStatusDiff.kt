/*
 * Treats two status pairs as equal only when both the nullable status and the integer match; two
 * nulls match.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object PhoneAndStatusDiff : ItemComparator<Pair<String?, Int>, Pair<String?, Int>> {
    override fun test(
        old: Pair<String?, Int>,
        pair: Pair<String?, Int>
    ): Boolean =
        old.first == pair.first && old.second == pair.second

}
