/*
 * Casts CategoryData to CategoryItemData. Any other subtype throws ClassCastException, which
 * RxJava turns into a stream error, so a type filter must run first.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelResultCast : ValueMapper<CategoryData,CategoryData.CategoryItemData>{

    override fun apply(it: CategoryData): CategoryData.CategoryItemData = it as CategoryData.CategoryItemData

}
