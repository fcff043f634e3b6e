package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.resendDocuments: the order whose ride summary is sent again.
 */
class ResendDocumentsRequest(
    @SerializedName("order_id") private val orderId: String,
)
