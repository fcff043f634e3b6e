package com.veldevia.android.redesign.ui.fake

import unnamed.ItemComparator

object ContactInfoDiff : ItemComparator {

    override fun isSame(old: Any?, new: Any?): Boolean {
        old as Triple<String?, String?, String?>
        new as Triple<String?, String?, String?>

        // Same only when name, email and phone all match, nulls included.
        return old.first == new.first
                && old.second == new.second
                && old.third == new.third
    }
}
