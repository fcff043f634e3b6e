/*
 * Maps any GettStates value to the coupon given at construction and ignores the state itself, so a
 * state stream becomes a coupon stream.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

class CouponConstantMapper(val couponDeepLink: DeepLinkManager.CouponDeepLinkState.Data):
    Function<GettStates, DeepLinkManager.CouponDeepLinkState.Data> {
    override fun apply(t: GettStates) = returnCoupon(t)

    fun returnCoupon(it: GettStates) =
        couponDeepLink
}
