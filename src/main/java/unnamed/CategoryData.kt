package unnamed

/**
 * The transport category the order flow works in. Before the categories response is in, it holds
 * the header item (CategoryItemHeader); once a category is picked, CategoryItemData with that
 * category, its current form in the response (null when the response no longer lists it) and the
 * categories the user may switch between. Empty clears the selection.
 */
sealed class CategoryData {

    data object Empty : CategoryData()

    data object CategoryItemHeader : CategoryData()

    data class CategoryItemData(
        val category: CategorySelection,
        val selectedOption: CategorySelection?,
        val options: List<CategorySelection>,
    ) : CategoryData() {
        /** The category's booking texts, the cached default when it has none (as the order media). */
        val bookingState: BookingState
            get() = category.media ?: AppProfile.getInstance().getCachedCategoryMediaOrDefault()
    }
}
