/*
 * Drawer-sheet listener that drives SplashManager state. On confirm it stores one current time as
 * both the start time and the last-event time, emits on completionSubject, and then either
 * dismisses the stored error dialog or, when none is stored, opens the phone dialog. On cancel it
 * makes the same dismiss-or-dial choice and then tracks a dismiss.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity
import unnamed.DateFormatter
import unnamed.DrawerSheetListener
import unnamed.PhoneDialer
import unnamed.Tracker

class SplashConfirmListener(private val manager: SplashManager, private val activity: BaseActivity<*>) : DrawerSheetListener {

    override fun onConfirm(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        manager.startTimeMillis = DateFormatter.now().timeInMillis
        manager.setLastEventTime(manager.startTimeMillis)
        manager.completionSubject.accept(Unit)
        if (manager.errorDialog != null) {
            manager.errorDialog?.dismissAllowingStateLoss()
            // Clearing the reference sends later confirm or cancel calls to the phone-dialog
            // branch.
            manager.errorDialog = null
        } else {
            PhoneDialer.showPhoneDialog(activity.supportFragmentManager)
        }
    }

    override fun onCancel(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        if (manager.errorDialog != null) {
            manager.errorDialog?.dismissAllowingStateLoss()
        } else {
            PhoneDialer.showPhoneDialog(activity.supportFragmentManager)
        }
        Tracker.trackDismiss()
    }
}
