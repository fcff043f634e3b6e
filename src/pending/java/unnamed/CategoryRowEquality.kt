package unnamed

/**
 * Equality for category rows: two [CategoryData.CategoryItemData] items match by their
 * item id; any pair involving a [CategoryData.CategoryItemHeader] is treated as equal.
 */
object CategoryRowEquality : EqualityPredicate<CategoryData, CategoryData> {

    /**
     * Headers never force a difference, so only two data items with different ids compare unequal.
     */
    override fun test(old: CategoryData, new: CategoryData): Boolean = when (old) {
        is CategoryData.CategoryItemHeader -> true
        is CategoryData.CategoryItemData -> when (new) {
            is CategoryData.CategoryItemHeader -> true
            is CategoryData.CategoryItemData -> old.item.id == new.item.id
        }
    }
}
