package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.ItemComparator

object UserNameDiff : ItemComparator<Triple<String?, String?, String?>> {
    /**
     * All three name fields must match, using null-aware equality.
     */
    override fun test(
        old: Triple<String?, String?, String?>,
        new: Triple<String?, String?, String?>
    ): Boolean =
        old.first == new.first && old.second == new.second && old.third == new.third
}
