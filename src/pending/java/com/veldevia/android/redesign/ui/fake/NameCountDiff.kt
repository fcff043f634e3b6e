package com.veldevia.android.redesign.ui.fake

import unnamed.ItemComparator

object NameCountDiff : ItemComparator {

    override fun isSame(old: Any?, new: Any?): Boolean {
        old as Pair<String?, Int>
        new as Pair<String?, Int>

        // Same only when both badge text and count are equal.
        return old.first == new.first
                && old.second == new.second
    }
}
