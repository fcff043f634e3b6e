package unnamed

class DeepLinkCouponStateFilter<T, R> : QV0<DeepLinkManager.CouponDeepLinkState?, Boolean> {

    override fun apply(couponDeepLinkState: DeepLinkManager.CouponDeepLinkState?): Boolean {
        // Null gives true here; only CouponEmpty gives false.
        return couponDeepLinkState != DeepLinkManager.CouponDeepLinkState.CouponEmpty
    }

    companion object {
        val INSTANCE = DeepLinkCouponStateFilter<Any, Any>()
    }
}
