/*
 * Dismisses a mandatory-update drawer-sheet dialog; only the handle also runs the event's button
 * action.
 */
package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.ActivityDialogEvent
import unnamed.DrawerSheetDialogListener

class DialogConfirmCallback(private val event: ActivityDialogEvent) : DrawerSheetDialogListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }

    /**
     * The cast to MandatoryUpdateDialog happens only here, so a different event type fails on this
     * click alone.
     */
    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        (event as ActivityDialogEvent.MandatoryUpdateDialog).button.action.invoke()
    }
}
