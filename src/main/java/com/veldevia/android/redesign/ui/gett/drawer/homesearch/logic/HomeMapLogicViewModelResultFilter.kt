/*
 * Keeps only CategoryItemData entries, so a cast to that type that follows cannot fail.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelResultFilter : Predicate<CategoryData>{

    override fun test(it: CategoryData): Boolean = it is CategoryData.CategoryItemData

}
