/*
 * Gson-mapped pair of media settings under order_confirmation and edit_route, each defaulting to a
 * default-constructed instance.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class StopPointsMedia (
    @SerializedName("order_confirmation") val orderConfirmation: OrderConfirmationMedia = OrderConfirmationMedia(),
    @SerializedName("edit_route") val editRoute: EditRouteMedia = EditRouteMedia()
)
