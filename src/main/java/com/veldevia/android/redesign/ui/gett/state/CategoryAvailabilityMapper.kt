package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function

object CategoryAvailabilityMapper : Function<CategoryData, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: CategoryData): Boolean {
        // Non-item category data, or an item whose category the response no longer lists, counts as unavailable.
        return (it as? CategoryData.CategoryItemData)?.let {
            return it.selectedOption != null
        }
                ?: false
    }
}
