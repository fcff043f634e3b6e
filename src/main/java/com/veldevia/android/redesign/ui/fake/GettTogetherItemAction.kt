/*
 * Invoking it posts Gett Together navigation on the view model's notifier; no analytics event is
 * tracked.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the Gett Together item.
 */
internal class GettTogetherItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.GettTogether)
    }
}
