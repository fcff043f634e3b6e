/*
 * Handler that records an optional-arg screen click in analytics, then pushes DrawerStateLoaded
 * carrying a new OptionalArgScreen into the view model's action stream.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreate11Action(private val viewModel: SideDrawerViewModel) : Function0<Unit> {


    override fun invoke() {

        AnalyticsTracker.getInstance().trackOptionalArgScreenClicked()

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.OptionalArgScreen()))
    }
}
