/*
 * Tracks a business-account click, hides the business-account badge, then emits DrawerStateLoaded
 * with BusinessPromo.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.UiNotifier

internal class OnCreateBusinessAccountLogoutAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {
        AnalyticsTracker.getInstance().trackBusinessAccountClicked()
        // The tracking call matches OnCreateBusinessAccountAction; the badge reset and the promo
        // screen are what differ.
        AppHolder.getInstance().setBusinessAccountBadgeVisible(false)

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessPromo))
    }
}
