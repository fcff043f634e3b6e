package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.Navigation

/**
 * The URL is fixed at construction; every click emits a BetaUser destination with it.
 */
internal class OnCreateBetaUserAction(private val viewModel: SideDrawerViewModel, private val appBetaUserUrl: String) : Function0<Unit> {

    override fun invoke() {
        viewModel.subject.onNext(SideDrawerViewModel.MenuItemClickedParams.Screen(Navigation.Destination.BetaUser(appBetaUserUrl)))
    }
}
