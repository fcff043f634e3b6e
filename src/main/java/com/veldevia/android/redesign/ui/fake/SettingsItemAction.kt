/*
 * Tracks a settings click and then posts settings navigation; unlike the internal settings item,
 * this one records an analytics event first.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Action of the settings item.
 */
internal class SettingsItemAction(
    private val viewModel: FakeMainActivityViewModel,
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackSettingsClick()
        viewModel.uiNotifier.post(UiNotifier.Navigation.Settings)
    }
}
