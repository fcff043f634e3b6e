/*
 * Maps category data to a lower and upper limit pair, read from an item's details, or to 2 and 30
 * for any other kind of category data.
 */
package unnamed

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object CategoryLimitsMapper : Function<CategoryData, Pair<Long, Long>> {
    override fun apply(categoryData: CategoryData): Pair<Long, Long> {
        return if (categoryData is CategoryData.CategoryItemData) {
            Pair(
                categoryData.details().limits().lower(),
                categoryData.details().limits().upper()
            )
        } else {
            Pair(2L, 30L)
        }
    }
}
