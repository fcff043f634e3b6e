/*
 * Handles the buttons of the one-time-upgrade token popup shown from
 * SplashActivity.onLoadingChainFailed. The primary button only logs and dismisses, so the splash
 * stays where it is. The secondary button marks the session as logged out, dismisses the dialog
 * and restarts the app through SessionUtils.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import unnamed.Logger as AnalyticsLogger
import unnamed.DialogResultListener
import unnamed.SessionUtils

class PopupLogoutListener(private val activity: SplashActivity) :
    DialogResultListener {
    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        AnalyticsLogger.log("onPopupPositiveClickListener ")
        usedDialog.dismissAllowingStateLoss()
    }

    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        AnalyticsLogger.log("onTokenIssueOnOneTimeUpgradeInChain onPopupPositiveClickListener  - perform logout")
        // The logged-out flag is set before restartApp so that the restarted app starts without
        // the old session.
        SessionUtils.setLoggedOut(true)
        usedDialog.dismissAllowingStateLoss()
        SessionUtils.restartApp(activity)
    }
}
