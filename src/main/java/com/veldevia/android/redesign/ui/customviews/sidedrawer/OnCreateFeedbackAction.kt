/*
 * Emits DrawerStateLoaded with a Feedback screen for the User passed at construction; that same
 * User is used on every invoke.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.model.User
import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateFeedbackAction(private val viewModel: SideDrawerViewModel, private val user: User) : Function0<Unit> {

    override fun invoke() {

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Feedback(user)))
    }
}
