/*
 * Request body that Gson serializes as a single fix_charge_opt_out boolean.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class OptOutFixPriceReqBody(
    @SerializedName("fix_charge_opt_out") private val optOut: Boolean,
)
