/*
 * Makes the same unchecked cast as HomeMapLogicViewModelResultCast. Non-item CategoryData throws
 * ClassCastException and ends the stream with an error unless it is filtered out first.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelResultCastAlt : ValueMapper<CategoryData,CategoryData.CategoryItemData>{

    override fun apply(it: CategoryData): CategoryData.CategoryItemData = it as CategoryData.CategoryItemData
}
