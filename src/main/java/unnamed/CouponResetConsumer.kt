/*
 * Side-effect step that logs and then clears the coupon deep link held in the presenter's
 * deep-link state; it does not read the coupon value it receives.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

class CouponResetConsumer(val presenter: HomeScreenPresenter):
    Consumer<DeepLinkManager.CouponDeepLinkState.Data> {
    override fun accept(t: DeepLinkManager.CouponDeepLinkState.Data) = resetCoupon(t)

    fun resetCoupon(it: DeepLinkManager.CouponDeepLinkState.Data) {
        Logger.log("got CouponDeepLink reset after use")
        presenter.deepLinkState.resetCouponDeepLink()
    }
}
