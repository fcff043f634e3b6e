package unnamed

object RouteStateSelector : QV0<CategoryData.CategoryItemData, CategorySelection> {
    /**
     * Returns the item's selection; only CategoryItemData inputs are accepted.
     */
    override fun apply(it: CategoryData.CategoryItemData): CategorySelection = it.selection()
}
