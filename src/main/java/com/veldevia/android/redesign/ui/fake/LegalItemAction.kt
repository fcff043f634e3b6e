package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * Action of the legal item: opens the legal page with its title.
 */
internal class LegalItemAction(
    private val viewModel: FakeMainActivityViewModel,
    private val legalTitle: String,
    private val legalUrl: String
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackLegalClick()
        // Title and URL are passed together in that order, and both are fixed when the action is
        // created.
        viewModel.uiNotifier.post(UiNotifier.Navigation.Legal(legalTitle, legalUrl))
    }
}
