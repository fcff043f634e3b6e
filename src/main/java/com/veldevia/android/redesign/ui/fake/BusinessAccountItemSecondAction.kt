/*
 * Tracks a business account click, hides the business promo, then posts business onboarding
 * navigation tagged with a side menu entry source.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.EntrySource
import unnamed.UiNotifier

/**
 * Second action of the business account item, started from the side menu.
 */
internal class BusinessAccountItemSecondAction(
    private val viewModel: FakeMainActivityViewModel,
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackBusinessAccountClick()
        // Set before posting, whatever the onboarding outcome.
        AppHolder.getInstance().setBusinessPromoVisible(false)
        viewModel.uiNotifier.post(UiNotifier.Navigation.BusinessOnboarding(EntrySource("side menu")))
    }
}
