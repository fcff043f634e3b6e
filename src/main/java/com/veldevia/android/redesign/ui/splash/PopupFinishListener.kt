/*
 * Handles the two buttons of the Play services notice dialog shown by
 * SplashActivity.checkPlayServices. The primary button closes the dialog and finishes the splash,
 * and the secondary one closes it and runs the Play services check again.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import unnamed.DialogResultListener

class PopupFinishListener(private val activity: SplashActivity) :
    DialogResultListener {
    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        activity.finish()
    }

    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        activity.checkPlayServices()
    }
}
