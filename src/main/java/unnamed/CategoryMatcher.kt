package unnamed

/** Finds the order's current category in a categories list. */
object CategoryMatcher {

    /**
     * The listed category with the id of the current one; null when no category is selected yet
     * or the list no longer holds it.
     */
    fun findSelected(categories: List<CategorySelection>, current: CategoryData): CategorySelection? {
        val currentId = (current as? CategoryData.CategoryItemData)?.category?.id ?: return null
        return categories.firstOrNull { it.id == currentId }
    }
}
