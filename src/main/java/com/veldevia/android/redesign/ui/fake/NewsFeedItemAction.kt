/*
 * Posts news feed navigation on the view model's notifier when invoked, recording no analytics
 * event.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the news feed item.
 */
internal class NewsFeedItemAction(
    private val viewModel: FakeMainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.NewsFeed)
    }
}
