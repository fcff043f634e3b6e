package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Whether rides are paid automatically, and the tip to add (null: none).
 */
data class AutoPayRequest(
    @SerializedName("auto_pay") val isAutoPay: Boolean,
    @SerializedName("tip") val tip: Int?,
)
