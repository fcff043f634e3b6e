package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.GettFlow
import unnamed.UiNotifier
import unnamed.UserSessionManager

/**
 * Adds no members; all behaviour comes from BasePaymentSwitcherDrawerViewModel with identical
 * constructor arguments.
 */
@StabilityInferred(parameters = 0)
class PaymentSwitcherBusinessViewModel(
    gettFlow: GettFlow,
    uiNotifier: UiNotifier,
    userManagementRepository: UserSessionManager,
) : BasePaymentSwitcherDrawerViewModel(gettFlow, uiNotifier, userManagementRepository)
