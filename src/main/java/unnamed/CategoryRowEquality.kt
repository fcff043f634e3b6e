package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as EqualityPredicate

/**
 * Equality for category rows: two [CategoryData.CategoryItemData] items match by their
 * item id; any pair involving a [CategoryData.CategoryItemHeader] is treated as equal.
 */
object CategoryRowEquality : EqualityPredicate<CategoryData, CategoryData> {

    /**
     * Headers (and Empty) never force a difference, so only two data items with different ids compare unequal.
     */
    override fun test(old: CategoryData, new: CategoryData): Boolean = when (old) {
        // Empty (no selection) counts like the header: it holds no item to compare.
        is CategoryData.Empty -> true
        is CategoryData.CategoryItemHeader -> true
        is CategoryData.CategoryItemData -> when (new) {
            is CategoryData.Empty -> true
            is CategoryData.CategoryItemHeader -> true
            is CategoryData.CategoryItemData -> old.category.id == new.category.id
        }
    }
}
