package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Pays the outstanding balance with a card; the request id lets the state be polled.
 */
data class PayDebtRequest(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("card_id") val cardId: String,
)
