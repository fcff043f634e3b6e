/*
 * Compares eligibility pairs by the flag alone, so a changed user with the same flag counts as
 * unchanged.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.model.User
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object EligibilityDiff : ItemComparator<Any, Any> {

    override fun test(old: Any, new: Any): Boolean {
        old as Pair<Boolean, User>
        new as Pair<Boolean, User>

        return old.first == new.first
    }
}
