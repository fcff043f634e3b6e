package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Turns on paying a running ride with a card (null: none) and the tip to add.
 */
data class AutopaymentDuringRideRequest(
    @SerializedName("card_id") val cardId: String?,
    @SerializedName("tip") val tip: Int,
)
