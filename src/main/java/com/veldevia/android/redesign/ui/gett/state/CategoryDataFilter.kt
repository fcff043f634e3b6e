/*
 * Passes only CategoryItemData values, so later steps such as CategoryIdExtractor can cast to that
 * subtype without failing.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Predicate

object CategoryDataFilter : Predicate<CategoryData> {

    @Throws(Exception::class)
    override fun test(t: CategoryData): Boolean {
        return t is CategoryData.CategoryItemData
    }
}
