/*
 * Reduces category data to a single flag: true only for a CategoryItemData whose details report
 * active; every other subtype yields false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * CategoryFlagMapper - Maps category data to a boolean flag.
 */
object CategoryFlagMapper : ThrowingFunction<CategoryData, Boolean> {
    override fun apply(categoryData: CategoryData): Boolean =
        (categoryData is CategoryData.CategoryItemData) && categoryData.details.isActive
}
