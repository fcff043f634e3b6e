package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * Narrows a coupon deep-link state to Data; any other subtype throws a ClassCastException.
 */
object CouponDeepLinkCaster : Function<DeepLinkManager.CouponDeepLinkState, DeepLinkManager.CouponDeepLinkState.Data> {
    override fun apply(t: DeepLinkManager.CouponDeepLinkState) = asCoupon(t)

    fun asCoupon(couponDeepLink: DeepLinkManager.CouponDeepLinkState) = couponDeepLink as
            DeepLinkManager.CouponDeepLinkState.Data
}
