package com.veldevia.android.redesign.ui.fake

import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the beta user item: opens the beta user URL.
 */
internal class BetaUserItemAction(
    private val viewModel: FakeMainActivityViewModel,
    private val appBetaUserURL: String
) : Function0<Unit> {

    override fun invoke() {
        // Posts the URL given at construction; it is not re-read when invoked.
        viewModel.uiNotifier.post(UiNotifier.Navigation.BetaUser(appBetaUserURL))
    }
}
