/*
 * Records a coupons click with the analytics tracker, then pushes DrawerStateLoaded(Coupons) into
 * the view model's action stream each time it is invoked.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreateCouponAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {
        AnalyticsTracker.getInstance().trackCouponsClicked()

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Coupons))
    }
}
