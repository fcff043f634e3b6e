package com.veldevia.android.redesign.ui.fake.map

import unnamed.FutureOrdersResult
import unnamed.ItemComparator

object StateItemDiffCallback : ItemComparator {
    /**
     * Same only when both are inactive; active items never match.
     */
    override fun areSame(old: Any?, new: Any?) = (old as FutureOrdersResult).isActive() == false && (new as FutureOrdersResult).isActive() == false
}
