package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import unnamed.Function3

object CategoryAvailabilityMapper : Function3<CategoryData, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: CategoryData): Boolean {
        // Non-item category data, or an item with no selection, counts as unavailable.
        return (it as? CategoryData.CategoryItemData)?.let {
            return it.selection?.isAvailable ?: false
        }
                ?: false
    }
}
