/*
 * Treats two triples of nullable strings as equal only when first, second and third each match
 * under ==, where null equals null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerUserInfoComparator :
    EqualityCheck<Triple<String?, String?, String?>, Triple<String?, String?, String?>> {

    override fun test(o: Triple<String?, String?, String?>, n: Triple<String?, String?, String?>): Boolean =
        o.first == n.first &&
            o.second == n.second &&
            o.third == n.third
}
