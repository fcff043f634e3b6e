package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.Navigation

internal class OnCreate13Action(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        // The click is tracked first, then SimpleScreen is emitted through the view model subject.
        AnalyticsTracker.getInstance().trackSimpleScreenClicked()

        viewModel.subject.onNext(SideDrawerViewModel.MenuItemClickedParams.Screen(Navigation.Destination.SimpleScreen))
    }
}
