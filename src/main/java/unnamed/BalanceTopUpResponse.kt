/*
 * Gson model mapping the JSON "list" field to data, extending ApiError.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class BalanceTopUpResponse(
    @SerializedName("list") val data: TopUpData = TopUpData(),
) : ApiError()
