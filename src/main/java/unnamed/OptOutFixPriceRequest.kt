package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.optOutFixPrice: whether the rider drops the fixed price of the order.
 */
class OptOutFixPriceRequest(
    @SerializedName("opt_out") private val optOut: Boolean,
)
