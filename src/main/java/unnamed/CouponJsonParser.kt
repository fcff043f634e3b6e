package unnamed

import com.google.gson.Gson
import com.veldevia.android.legacy.model.Coupon
import org.json.JSONObject

/**
 * Reads one coupon object (as a coupon push carries it) with the keys of [CouponResponse] and
 * returns it as a legacy [Coupon].
 */
class CouponJsonParser {

    private val gson = Gson()

    fun parse(json: JSONObject): Coupon =
        gson.fromJson(json.toString(), CouponResponse::class.java).toCoupon()
}
