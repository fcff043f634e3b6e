/*
 * Logs each lifecycle event by name, runs the base view model's handling, then calls the inherited
 * activation or deactivation step.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import unnamed.Logger as AnalyticsLogger
import unnamed.GettFlow
import unnamed.UiNotifier
import unnamed.UserManagementRepository

class PaymentSwitcherViewModel(
    gettFlow: GettFlow,
    uiNotifier: UiNotifier,
    userManagementRepository: UserManagementRepository
) : BasePaymentSwitcherDrawerViewModel(gettFlow, uiNotifier, userManagementRepository) {

    override fun onCreate() {
        AnalyticsLogger.log("onCreate")
        super.onCreate()

        // Runs only after the base onCreate has finished.
        activateIfNeeded()
    }

    override fun onDestroy() {
        AnalyticsLogger.log("onDestroy")
        super.onDestroy()

        // Comes after the base onDestroy, so the base teardown runs first.
        deactivateIfActive()
    }
}
