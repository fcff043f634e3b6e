/*
 * Tracks the first onCreate action, then posts OnCreateFirst navigation.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * First action set up in the onCreate of [FakeMainActivityViewModel].
 */
internal class OnCreateFirstAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackOnCreateFirstAction()
        // Builds a fresh OnCreateFirst event object on each call rather than reusing one.
        viewModel.uiNotifier.post(UiNotifier.Navigation.OnCreateFirst())

    }
}
