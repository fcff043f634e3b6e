package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The reason the rider gave for cancelling a ride.
 */
data class CancellationReasonRequest(
    @SerializedName("reason_id") val reasonId: Int,
)
