/*
 * Casts category data to its CategoryItemData subtype; other subtypes throw ClassCastException.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object RouteResultCaster : Function<CategoryData, CategoryData.CategoryItemData> {
    override fun apply(it: CategoryData): CategoryData.CategoryItemData {
        return it as CategoryData.CategoryItemData
    }
}
