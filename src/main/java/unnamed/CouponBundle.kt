/*
 * Gson-read payload, also an ApiError, whose stored coupon responses are converted to Coupon
 * models on request.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.legacy.model.Coupon
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class CouponBundle : ApiError() {

    @SerializedName("coupons")
    private val coupons = mutableListOf<CouponResponse>()

    /**
     * Builds a new list on each call, so adding to or removing from the result leaves the stored
     * responses unchanged.
     */
    fun getCoupons(): MutableList<Coupon> = ArrayList<Coupon>().also { list ->
        coupons.forEach {
            list.add(it.toCoupon())
        }
    }

}
