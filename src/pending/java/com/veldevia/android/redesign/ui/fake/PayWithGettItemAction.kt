package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.RepositoryAction
import unnamed.UiNotifier

/**
 * Action of the Pay with Gett item: handles an outstanding balance, a missing credit card,
 * or opens Pay with Gett when the feature is enabled.
 */
internal class PayWithGettItemAction(
    private val isBlockedByOutstandingBalance: Boolean,
    private val viewModel: FakeMainActivityViewModel,
    private val isBusinessUser: Boolean,
    private val hasCreditCards: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // The click is tracked on every path, before any branch.
        AnalyticsTracker.getInstance().trackPayWithGettClick()
        // An outstanding balance takes precedence over the card and feature checks.
        if (isBlockedByOutstandingBalance) {
            viewModel.uiNotifier.post(UiNotifier.Navigation.OutstandingBalance(isBusinessUser))
        } else {
            if (hasCreditCards) {
                // Read on each click, so a flag change applies without recreating the action.
                val payWithGettEnabled = FeatureFlags.isPayWithGettEnabled()
                if (payWithGettEnabled) {
                    // When enabled, the link goes through the repository as a deep link, not
                    // through the notifier.
                    viewModel.userManagementRepository.dispatch(
                        RepositoryAction.DeepLink.Handle(
                            DeepLinkData.create(
                                AppHolder.getInstance().getPayWithGettLink()
                            )
                        )
                    )
                } else {
                    if (!payWithGettEnabled) {
                        viewModel.uiNotifier.post(UiNotifier.Navigation.PayWithGettDisabled)
                    }
                }
            } else {
                // Without cards, the prompt is tracked separately from the click.
                AnalyticsTracker.getInstance().trackAddCreditCardPrompt()
                viewModel.uiNotifier.post(UiNotifier.Navigation.AddCreditCard)
            }

        }

    }
}
