package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates

/**
 * Ignores the state it receives and always returns the coupon it was built with.
 */
class CouponConstantMapper(val couponDeepLink: DeepLinkManager.CouponDeepLinkState.CouponData):
    QV0<GettStates, DeepLinkManager.CouponDeepLinkState.CouponData> {
    override fun apply(t: GettStates) = returnCoupon(t)

    fun returnCoupon(it: GettStates) =
        couponDeepLink
}
