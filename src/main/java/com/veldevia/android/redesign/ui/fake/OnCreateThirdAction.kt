/*
 * Tracks the third onCreate action and then posts OnCreateThird navigation; of the view model it
 * uses only the notifier.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Third action set up in the onCreate of [FakeMainActivityViewModel].
 */
internal class OnCreateThirdAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {

    override fun invoke() {
        AnalyticsTracker.getInstance().trackOnCreateThirdAction()
        viewModel.uiNotifier.post(UiNotifier.Navigation.OnCreateThird)
    }
}
