/*
 * Tracks a simple-screen click, then emits DrawerStateLoaded with SimpleScreen on the view model's
 * action stream.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreate13Action(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        AnalyticsTracker.getInstance().trackSimpleScreenClicked()

        // SimpleScreen is referenced as a single object, unlike OptionalArgScreen, which is built
        // anew each call.
        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.SimpleScreen))
    }
}
