/*
 * Rx predicate passing only CategoryItemData, so RouteResultCaster's cast succeeds.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object RouteResultFilter : RxPredicate<CategoryData> {
    override fun test(it: CategoryData): Boolean {
        return it is CategoryData.CategoryItemData
    }
}
