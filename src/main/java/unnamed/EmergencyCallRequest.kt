package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.sendEmergencyCall: the order the call is about.
 */
class EmergencyCallRequest(
    @SerializedName("order_id") private val orderId: Long,
)
