/*
 * Tracks a rides click, then posts rides navigation on the view model's notifier; the tracker
 * singleton is fetched on each call.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Action of the rides item.
 */
internal class RidesItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackRidesClick()
        viewModel.uiNotifier.post(UiNotifier.Navigation.Rides)
    }
}
