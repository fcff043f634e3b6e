package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One transport category offered on the home screen (a ride, delivery and so on), as the
 * categories response lists it.
 */
data class CategorySelection(
    val id: Int,
    val name: String,
    val imageUrl: String? = null,
    private val delivery: Boolean = false,
    private val categoryMode: Boolean = false,
    private val selected: Boolean = false,
) {
    /**
     * The category's texts for the booking screens (search hints, favourites, map ...). Kept out of the
     * constructor, so that one category is equal to itself as each response lists it again (the texts are
     * parsed anew each time): the order flow takes only a change of category as one.
     */
    @SerializedName("media") val media: BookingState? = null

    val categoryId: Int
        get() = id

    fun isDelivery(): Boolean = delivery

    /** The home screen shows the category selector for this category. */
    fun isCategoryMode(): Boolean = categoryMode

    /** The server marks this category as the selected one. */
    fun isSelected(): Boolean = selected

    /** The categories of [response] the user may switch between. */
    fun getOptions(response: TransportCategoriesResponse): List<CategorySelection> = response.categories

    /** This category as [response] has it now, or null when the response no longer lists it. */
    fun getSelectedOption(response: TransportCategoriesResponse): CategorySelection? =
        response.categories.firstOrNull { it.id == id }
}
