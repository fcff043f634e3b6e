package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.activateCoupon: the coupon code the rider typed, where the rider is and the
 * language for the answer's texts.
 */
class ActivateCouponRequest(
    @SerializedName("coupon_code") private val couponCode: String,
    @SerializedName("lon") private val lon: Double,
    @SerializedName("lat") private val lat: Double,
    @SerializedName("language") private val language: String?,
)
