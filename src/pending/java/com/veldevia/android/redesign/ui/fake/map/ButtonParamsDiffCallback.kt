package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import unnamed.ItemComparator

object ButtonParamsDiffCallback : ItemComparator {
    /**
     * Sameness comes from isSameAs; both arguments must be ButtonParams.
     */
    override fun areSame(old: Any?, new: Any?) = (old as BaseMapViewModel.ButtonParams).isSameAs(new as BaseMapViewModel.ButtonParams)
}
