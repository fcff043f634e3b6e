/*
 * Treats two name and count pairs as equal only when both the name and the count match by equals.
 */
package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object NameCountDiff : ItemComparator<Any, Any> {

    override fun test(old: Any, new: Any): Boolean {
        old as Pair<String?, Int>
        new as Pair<String?, Int>

        return old.first == new.first
                && old.second == new.second
    }
}
