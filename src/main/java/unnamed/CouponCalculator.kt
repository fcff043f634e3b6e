package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings

/**
 * The coupon amount the confirmation texts quote for a class: the amount of the first of the user's
 * coupons that applies to the class (Coupon.isApplicableTo), or 0.0 when none does.
 */
object CouponCalculator {

    fun getCouponValue(carClass: CarClass, userSettings: UserSettings): Double =
        userSettings.coupons
            ?.firstOrNull { it.isApplicableTo(carClass) }
            ?.amountNumeric
            ?: 0.0
}
