/*
 * Maps a coupon deep link state to a boolean that is true for every state except Empty; as a
 * Function, it turns each state into a flag and drops none of them.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkCouponStateFilter<T, R> : Function<DeepLinkManager.CouponDeepLinkState, Boolean> {

    override fun apply(couponDeepLinkState: DeepLinkManager.CouponDeepLinkState): Boolean {
        // Only Empty gives false.
        return couponDeepLinkState != DeepLinkManager.CouponDeepLinkState.Empty
    }

    companion object {
        val INSTANCE = DeepLinkCouponStateFilter<Any, Any>()
    }
}
