/*
 * Posts internal settings navigation on each invocation; unlike the tracked items, it records no
 * analytics event.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the internal settings item.
 */
internal class InternalSettingsItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.InternalSettings)
    }
}
