package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The transport categories the server offers at a location, with the one to preselect and the one
 * a delivery deep link opens.
 */
data class TransportCategoriesResponse(
    val categories: List<CategorySelection> = emptyList(),
    val defaultCategory: CategorySelection? = null,
    val deliveryCategory: CategorySelection? = null,
    @SerializedName("delivery_estimation") private val deliveryEstimation: DeliveryEstimation = DeliveryEstimation(),
) : ApiError() {
    val categoriesCount: Int
        get() = categories.size

    fun deliveryEstimation(): DeliveryEstimation = deliveryEstimation

    /**
     * The server's answer for delivery orders: the category media (texts) the home map uses
     * instead of the current one when a delivery category is selected and a ride is a delivery.
     */
    class DeliveryEstimation(
        @SerializedName("media") private val media: BookingState = BookingState(),
    ) {
        fun media(): BookingState = media
    }
}
