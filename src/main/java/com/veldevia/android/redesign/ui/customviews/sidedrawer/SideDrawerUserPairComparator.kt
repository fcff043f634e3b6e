/*
 * Treats two (Boolean, User) pairs as equal whenever their Boolean flags match; differences
 * between the User objects are ignored.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.User
import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerUserPairComparator :
    EqualityCheck<Pair<Boolean, User>, Pair<Boolean, User>> {

    override fun test(
        o: Pair<Boolean, User>,
        n: Pair<Boolean, User>
    ): Boolean = o.first == n.first
}
