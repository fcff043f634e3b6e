/*
 * Passes only CategoryItemData entries, so later steps in the chain can cast to that type without
 * failing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelEntryNewFilter : Predicate<CategoryData> {

    override fun test(it: CategoryData): Boolean  = it is CategoryData.CategoryItemData

}
