/*
 * Gson request body for activating a coupon, carrying a code, coordinates and lc, each null by
 * default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

internal data class ActivateCouponReqBody(
    @SerializedName("code") var code: String? = null,
    @SerializedName("lng") var lng: Double? = null,
    @SerializedName("lat") var lat: Double? = null,
    @SerializedName("lc") var lc: String? = null,
)
