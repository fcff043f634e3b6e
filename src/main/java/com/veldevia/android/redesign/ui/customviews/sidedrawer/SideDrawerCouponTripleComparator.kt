/*
 * Decides whether two (Int, Boolean, String?) triples are equal by comparing every field with ==.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerCouponTripleComparator :
    EqualityCheck<Triple<Int, Boolean, String?>, Triple<Int, Boolean, String?>> {

    /**
     * Null third values on both sides count as equal, because Kotlin == treats null == null as
     * true.
     */
    override fun test(
        o: Triple<Int, Boolean, String?>,
        n: Triple<Int, Boolean, String?>
    ): Boolean =
        o.first == n.first &&
            o.second == n.second &&
            o.third == n.third
}
