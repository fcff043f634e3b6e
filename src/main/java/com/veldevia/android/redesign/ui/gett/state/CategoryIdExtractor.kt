/*
 * Maps category data to its category id; the unchecked cast throws ClassCastException for anything
 * but CategoryItemData, so CategoryDataFilter must run first.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function

object CategoryIdExtractor : Function<CategoryData, Int> {

    @Throws(Exception::class)
    override fun apply(categoryData: CategoryData): Int {
        return (categoryData as CategoryData.CategoryItemData).category.id
    }
}
