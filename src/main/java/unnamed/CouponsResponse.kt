/*
 * Gson-mapped coupon response built on ApiError, holding the balance, an optional new coupon and a
 * private list of raw coupons.
 */
package unnamed

import com.veldevia.android.legacy.model.Coupon
import com.google.gson.annotations.SerializedName

class CouponsResponse : ApiError() {

    @SerializedName("balance")
    var balance: Double = 0.toDouble()

    @SerializedName("coupons")
    private val coupons = mutableListOf<CouponResponse>()

    @SerializedName("new_coupon")
    var newCoupon: CouponResponse? = null

    /**
     * Converts on every call, so each call returns a newly mapped list of Coupon models.
     */
    fun getCoupons(): List<Coupon> {
        return coupons.map { it.toCoupon() }
    }

}
