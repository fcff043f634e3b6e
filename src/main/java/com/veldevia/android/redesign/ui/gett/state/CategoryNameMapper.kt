/*
 * Maps category data to its category name. It gives an empty string for any other kind of data, a
 * null category or a null name.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function

object CategoryNameMapper : Function<CategoryData, String> {
    override fun apply(t: CategoryData): String {
        return (t as? CategoryData.CategoryItemData)
            ?.category
            ?.name ?: ""
    }
}
