package com.veldevia.android.redesign.ui.fake.map

import unnamed.InfoState
import unnamed.ItemComparator

object InfoStateDiffer : ItemComparator {
    /**
     * Same item only when both are hidden; items that are not InfoState throw on the cast.
     */
    override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean = isBothHidden((oldItem as InfoState), (newItem as InfoState))



    private fun isBothHidden(old: InfoState, new : InfoState) =
        !old.isVisible.value && !new.isVisible.value
}
