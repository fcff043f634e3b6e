/*
 * Request body that Gson serializes as a single order_id number field.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class SafetyToolkitShareLinkReqBody(
    @SerializedName("order_id")
    private val orderId: Long
    )
