package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * A coupon deep link is loading (or waiting to be shown) while its state is anything but Empty.
 */
class DeepLinkBStateFilter : Function<DeepLinkManager.CouponDeepLinkState, Boolean> {
    override fun apply(state: DeepLinkManager.CouponDeepLinkState): Boolean =
        state != DeepLinkManager.CouponDeepLinkState.Empty
}
