package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.Navigation

internal class OnCreateInternalSettingsAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        // Emits the InternalSettings destination with no analytics tracking.
        viewModel.subject.onNext(SideDrawerViewModel.MenuItemClickedParams.Screen(Navigation.Destination.InternalSettings))
    }
}
