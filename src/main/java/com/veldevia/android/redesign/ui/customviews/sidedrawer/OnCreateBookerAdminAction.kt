/*
 * Pushes DrawerStateLoaded(BookerAdmin) into the view model's action stream on each invoke,
 * without any analytics call.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateBookerAdminAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BookerAdmin))
    }
}
