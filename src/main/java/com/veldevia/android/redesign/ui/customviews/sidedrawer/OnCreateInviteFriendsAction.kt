/*
 * Tracks an invite-friends click, then emits DrawerStateLoaded(InviteFriends); tracking runs
 * first, so the click is counted before the action reaches subscribers.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreateInviteFriendsAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        AnalyticsTracker.getInstance().trackInviteFriendsClicked()

        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InviteFriends))
    }
}
