/*
 * Click handler for the booker admin item: each invocation posts booker admin navigation on the
 * view model's notifier, with no analytics tracking.
 */
package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the booker admin item.
 */
internal class BookerAdminItemAction(
    private val viewModel: FakeMainActivityViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.BookerAdmin)
    }
}
