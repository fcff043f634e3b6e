/*
 * Treats two (Boolean, String?) pairs as equal only when both fields match under ==, with two
 * nulls counting as a match.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerInvitePairComparator :
    EqualityCheck<Pair<Boolean, String?>, Pair<Boolean, String?>> {

    override fun test(
        o: Pair<Boolean, String?>,
        n: Pair<Boolean, String?>
    ): Boolean =
        o.first == n.first &&
            o.second == n.second
}
