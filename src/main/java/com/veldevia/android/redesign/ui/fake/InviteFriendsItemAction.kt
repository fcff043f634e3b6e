/*
 * Tracks an invite friends click and then posts invite friends navigation; the tracking call runs
 * before the post on every invocation.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Action of the invite friends item.
 */
internal class InviteFriendsItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackInviteFriendsClick()
        viewModel.uiNotifier.post(UiNotifier.Navigation.InviteFriends)
    }
}
