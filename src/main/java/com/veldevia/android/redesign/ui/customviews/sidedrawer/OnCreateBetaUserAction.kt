/*
 * Emits DrawerStateLoaded with a BetaProgram screen built from the URL given at construction, and
 * tracks no analytics event.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateBetaUserAction(private val viewModel: SideDrawerViewModel, private val appBetaUserUrl: String) : Function0<Unit> {

    override fun invoke() {
        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BetaProgram(appBetaUserUrl)))
    }
}
