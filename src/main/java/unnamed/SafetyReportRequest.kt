package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A safety issue the rider reports for a ride.
 */
data class SafetyReportRequest(
    @SerializedName("order_id") val orderId: Long,
    @SerializedName("report_text") val reportText: String,
)
