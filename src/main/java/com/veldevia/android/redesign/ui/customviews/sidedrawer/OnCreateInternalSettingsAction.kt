/*
 * Emits DrawerStateLoaded with the InternalSettings screen on every invoke; unlike the tracked
 * actions, no analytics event is sent.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateInternalSettingsAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InternalSettings))
    }
}
