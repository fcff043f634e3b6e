package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.model.User
import unnamed.ItemComparator

object EligibilityDiff : ItemComparator {

    override fun isSame(old: Any?, new: Any?): Boolean {
        old as Pair<Boolean, User>
        new as Pair<Boolean, User>

        // Only the flag is compared, so a changed user alone counts as same.
        return old.first == new.first
    }
}
