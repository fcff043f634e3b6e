package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates

/**
 * Pairs each state value with the given coupon, then clears the presenter's deep-link state
 * through CouponResetConsumer.
 */
class CouponAfterStateMapper(val states: W92<GettStates>, val presenter: HomeScreenPresenter):
    QV0<DeepLinkManager.CouponDeepLinkState.CouponData, Ca2<out DeepLinkManager.CouponDeepLinkState.CouponData>> {
    fun couponAfterState(couponDeepLink: DeepLinkManager.CouponDeepLinkState.CouponData) =
        states.u0(
            CouponConstantMapper(
                couponDeepLink
            )
        ).m1(1L).T(CouponResetConsumer(presenter))

    override fun apply(t: DeepLinkManager.CouponDeepLinkState.CouponData) = couponAfterState(t)
}
