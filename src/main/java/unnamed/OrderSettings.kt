package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Order settings of a ride category. [orderConfirmation] decides when the confirm button first asks
 * the user to check the pickup point: when the location fix is less accurate than
 * accuracyThreshold (metres), or the user is farther from the pickup than nearbyDistance /
 * farDistance (metres). A limit the server does not send never triggers the check.
 */
data class OrderSettings(
    @SerializedName("order_confirmation")
    val orderConfirmation: OrderConfirmation = OrderConfirmation(),
) {
    data class OrderConfirmation(
        @SerializedName("accuracy_threshold")
        val accuracyThreshold: Float = Float.MAX_VALUE,
        @SerializedName("nearby_distance")
        val nearbyDistance: Double = Double.MAX_VALUE,
        @SerializedName("far_distance")
        val farDistance: Double = Double.MAX_VALUE,
    )
}
