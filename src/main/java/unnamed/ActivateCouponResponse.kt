package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.OutstandingBalance

/**
 * Answer of RiderApi.activateCoupon: the activated coupon, and the rider's default tip and
 * outstanding balance as they stand after it.
 */
class ActivateCouponResponse : ApiError() {

    @SerializedName("coupon")
    var couponResponse: CouponResponse? = null

    @SerializedName("default_tip")
    var defaultTip: Int? = null

    @SerializedName("outstanding_balance")
    var outstandingBalance: OutstandingBalance? = null
}
