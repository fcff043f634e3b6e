package unnamed

class CouponResetConsumer(val presenter: HomeScreenPresenter):
    P70<DeepLinkManager.CouponDeepLinkState.CouponData> {
    override fun accept(t: DeepLinkManager.CouponDeepLinkState.CouponData) = resetCoupon(t)

    /**
     * Clears the presenter's deep-link state each time a coupon passes through, and logs the reset
     * first.
     */
    fun resetCoupon(it: DeepLinkManager.CouponDeepLinkState.CouponData) {
        Logger.log("got CouponDeepLink reset after use")
        presenter.deepLinkState.reset()
    }
}
