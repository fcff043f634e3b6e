package unnamed

import java.io.Serializable

/**
 * Texts of the coupons screen, as the server sends them in the user settings: title, search hint,
 * the empty state, and the labels of the apply, use-coupon, add-card and earn-credit buttons.
 * A screen without server texts (getCouponMediaOrDefault) gets empty ones.
 */
data class CouponMedia(
    val title: String = "",
    val searchHint: String = "",
    val emptyTitle: String = "",
    val emptyDescription: String = "",
    val applyButtonText: String = "",
    val useCouponButtonText: String = "",
    val addCardButtonText: String = "",
    val earnCreditButtonText: String = "",
) : Serializable
