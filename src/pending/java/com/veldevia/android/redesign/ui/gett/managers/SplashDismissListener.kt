/*
 * Handles confirm and cancel exactly as SplashConfirmListener does, but exposes the manager as a
 * public property. On confirm it reads back startTimeMillis so that the start time and the
 * last-event time match, signals completionSubject, and then closes any stored error dialog or
 * else shows the phone dialog. On cancel it closes the dialog or dials the same way and then
 * reports a dismiss to Tracker.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity
import unnamed.DateFormatter
import unnamed.DrawerSheetListener
import unnamed.PhoneDialer
import unnamed.Tracker

class SplashDismissListener(val manager: SplashManager, private val activity: BaseActivity<*>) : DrawerSheetListener {
    override fun onConfirm(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        manager.startTimeMillis = DateFormatter.now().timeInMillis
        manager.setLastEventTime(manager.startTimeMillis)
        manager.completionSubject.accept(Unit)
        if (manager.errorDialog != null) {
            manager.errorDialog?.dismissAllowingStateLoss()
            // With the reference null, the next confirm or cancel opens the phone dialog instead.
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
