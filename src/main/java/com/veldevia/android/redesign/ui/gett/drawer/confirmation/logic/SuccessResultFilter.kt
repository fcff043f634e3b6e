/*
 * RxJava predicate that passes only CategoryItemData, the one subtype SuccessResultCaster can cast
 * without throwing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Predicate

object SuccessResultFilter : Predicate<CategoryData> {
    override fun test(it: CategoryData): Boolean = it is CategoryData.CategoryItemData
}
