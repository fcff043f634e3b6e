/*
 * Records a coupon click with the analytics tracker, then posts coupon navigation; tracking comes
 * first on each invocation.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Action of the coupon item.
 */
internal class CouponItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackCouponClick()
        viewModel.uiNotifier.post(UiNotifier.Navigation.Coupon)
    }
}
