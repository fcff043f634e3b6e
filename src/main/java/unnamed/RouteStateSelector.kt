/*
 * Takes the category selection held by a category item.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object RouteStateSelector : Function<CategoryData.CategoryItemData, CategorySelection> {
    override fun apply(it: CategoryData.CategoryItemData): CategorySelection = it.category
}
