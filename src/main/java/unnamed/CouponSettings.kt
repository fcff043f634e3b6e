package unnamed

import java.io.Serializable

/**
 * Coupon texts of the user settings (key "coupon_settings"): the validity line and the title above
 * a coupon's expiration date.
 */
data class CouponSettings(
    val validityText: String = "",
    val expirationTitle: String = "",
) : Serializable
