/*
 * Maps a category selection to true when it is a delivery category.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object SelectedCategoryMapper : Function<CategorySelection, Boolean> {
    override fun apply(selectedCategory: CategorySelection): Boolean {
        return selectedCategory.isDelivery()
    }
}
