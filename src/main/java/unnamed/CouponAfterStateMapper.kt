/*
 * Turns each coupon deep link into a one-shot stream that waits for the next GettStates emission,
 * emits the coupon, and clears the stored coupon on the presenter.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class CouponAfterStateMapper(val states: Observable<GettStates>, val presenter: HomeScreenPresenter):
    Function<DeepLinkManager.CouponDeepLinkState.Data, ObservableSource<out DeepLinkManager.CouponDeepLinkState.Data>> {
    /**
     * take(1L) ends the inner stream after the first state, so the coupon is emitted and reset at
     * most once; if states never emits, nothing happens.
     */
    fun couponAfterState(couponDeepLink: DeepLinkManager.CouponDeepLinkState.Data) =
        states.map(
            CouponConstantMapper(
                couponDeepLink
            )
        ).take(1L).doOnNext(CouponResetConsumer(presenter))

    override fun apply(t: DeepLinkManager.CouponDeepLinkState.Data) = couponAfterState(t)
}
