package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The ids of the rides to hide from the history, comma separated.
 */
data class HideOrdersRequest(
    @SerializedName("order_ids") val orderIds: String,
)
