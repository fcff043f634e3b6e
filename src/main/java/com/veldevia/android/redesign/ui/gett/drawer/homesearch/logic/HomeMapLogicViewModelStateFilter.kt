/*
 * Passes only CategoryItemData entries, the one subtype that the cast-based mappers in this
 * package accept.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelStateFilter : Predicate<CategoryData>{

    override fun test(it: CategoryData): Boolean = it is CategoryData.CategoryItemData

}
