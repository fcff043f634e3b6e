package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.GettFlow
import unnamed.UserSessionManager

/**
 * Adds no members; all behaviour comes from BasePaymentSwitcherViewModel with identical
 * constructor arguments.
 */
@StabilityInferred(parameters = 0)
class PaymentSwitcherBusinessViewModel(
    gettFlow: GettFlow,
    userManagementRepository: UserSessionManager,
) : BasePaymentSwitcherViewModel(gettFlow, userManagementRepository)
