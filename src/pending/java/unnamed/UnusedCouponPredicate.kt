package unnamed

/**
 * Passes a coupon only when it is not marked as used.
 */
object UnusedCouponPredicate :
    rp2<DeepLinkManager.CouponDeepLinkState.CouponData> {
    override fun test(t: DeepLinkManager.CouponDeepLinkState.CouponData) = isCouponUnused(t)

    fun isCouponUnused(couponDeepLink: DeepLinkManager.CouponDeepLinkState.CouponData) =
        !couponDeepLink.coupon.isUsed
}
