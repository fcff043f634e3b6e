package unnamed

/**
 * Narrows a coupon deep-link state to CouponData; any other subtype throws a ClassCastException.
 */
object CouponDeepLinkCaster : QV0<DeepLinkManager.CouponDeepLinkState, DeepLinkManager.CouponDeepLinkState.CouponData> {
    override fun apply(t: DeepLinkManager.CouponDeepLinkState) = asCoupon(t)

    fun asCoupon(couponDeepLink: DeepLinkManager.CouponDeepLinkState) = couponDeepLink as
            DeepLinkManager.CouponDeepLinkState.CouponData
}
