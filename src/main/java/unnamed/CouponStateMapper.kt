package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the coupon count, the coupon feature flag and the menu text.
 */
object CouponStateMapper : Function<UserSettings, Triple<Int, Boolean, String?>> {

    override fun apply(settings: UserSettings): Triple<Int, Boolean, String?> = settings.toCouponState()

    /**
     * Null coupons count as zero, a disabled "coupon" feature gives false, and empty text becomes
     * null.
     */
    private fun UserSettings.toCouponState() =
        Triple(coupons?.size ?: 0, isCouponEnabled,
            slideDrawerMedia?.addCard?.takeIf { it.isNotEmpty() })
}
