package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.createSharing: the order to share, the rider's phone and the order's environment.
 */
class SharingRequest(
    @SerializedName("order_id") private val orderId: Long,
    @SerializedName("phone") private val phone: String,
    @SerializedName("env") private val env: String,
)
