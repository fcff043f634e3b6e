package unnamed

/**
 * The transport categories the server offers at a location, with the one to preselect and the one
 * a delivery deep link opens.
 */
data class TransportCategoriesResponse(
    val categories: List<CategorySelection> = emptyList(),
    val defaultCategory: CategorySelection? = null,
    val deliveryCategory: CategorySelection? = null,
) : ApiError() {
    val categoriesCount: Int
        get() = categories.size
}
