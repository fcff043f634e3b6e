/*
 * RxJava mapper that casts CategoryData to CategoryItemData; any other subtype throws, and
 * SuccessResultFilter screens those out when placed before it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function

object SuccessResultCaster : Function<CategoryData, CategoryData.CategoryItemData> {
    override fun apply(it: CategoryData): CategoryData.CategoryItemData = it as CategoryData.CategoryItemData
}
