/*
 * Passes a coupon deep link only when its coupon's isUsed flag is false, and drops coupons already
 * used.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object UnusedCouponPredicate :
    RxPredicate<DeepLinkManager.CouponDeepLinkState.Data> {
    override fun test(t: DeepLinkManager.CouponDeepLinkState.Data) = isCouponUnused(t)

    fun isCouponUnused(couponDeepLink: DeepLinkManager.CouponDeepLinkState.Data) =
        !couponDeepLink.coupon.isUsed
}
