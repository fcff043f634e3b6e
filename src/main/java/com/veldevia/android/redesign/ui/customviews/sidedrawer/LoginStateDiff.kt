/*
 * Compares only the login flag, so pairs with different users but the same flag count as equal.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.User
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object LoginStateDiff : ItemComparator<Pair<Boolean, User?>, Pair<Boolean, User?>> {
    override fun test(
        old: Pair<Boolean, User?>,
        pair: Pair<Boolean, User?>
    ): Boolean =
        old.first == pair.first
}
