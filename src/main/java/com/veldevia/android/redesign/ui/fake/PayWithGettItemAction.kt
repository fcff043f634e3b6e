package com.veldevia.android.redesign.ui.fake

import android.content.Intent
import android.net.Uri
import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.DeepLinkManager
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
                // Read on each click, so a change applies without recreating the action. Pay with
                // Gett is on while a Pay with Gett link is stored (as in SideDrawerViewModel; the
                // rollout flags carry no Pay with Gett flag).
                val payWithGettEnabled = AppHolder.getInstance().payWithGettLink().isNotEmpty()
                if (payWithGettEnabled) {
                    // When enabled, the link goes through the repository as a deep link, not
                    // through the notifier.
                    viewModel.userManagementRepository.onDeepLinkManagerInput(
                        DeepLinkManager.ReceivedEvent.ReceivedCommon(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(AppHolder.getInstance().getPayWithGettLink())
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
