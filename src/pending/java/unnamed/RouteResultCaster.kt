package unnamed

object RouteResultCaster : QV0<CategoryData, CategoryData.CategoryItemData> {
    override fun apply(it: CategoryData): CategoryData.CategoryItemData {
        // Throws ClassCastException for other values, such as those RouteResultFilter rejects.
        return it as CategoryData.CategoryItemData
    }
}
