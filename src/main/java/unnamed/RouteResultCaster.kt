package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object RouteResultCaster : QV0<CategoryData, CategoryData.CategoryItemData> {
    override fun apply(it: CategoryData): CategoryData.CategoryItemData {
        // Throws ClassCastException for other values, such as those RouteResultFilter rejects.
        return it as CategoryData.CategoryItemData
    }
}
