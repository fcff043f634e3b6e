/*
 * Pushes DrawerStateLoaded(GettTogether) onto the view model's action stream each time it is
 * invoked; nothing is tracked.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateGettTogetherAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.GettTogether))
    }
}
