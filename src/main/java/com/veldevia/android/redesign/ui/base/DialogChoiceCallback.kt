/*
 * Dismisses an optional-update drawer-sheet dialog on either button, then runs that button's
 * action from the event.
 */
package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.ActivityDialogEvent
import unnamed.DrawerSheetDialogListener

/**
 * The event must be an OptionalUpdateDialog; the cast runs only on a click, so another subtype
 * fails there.
 */
class DialogChoiceCallback(private val event: ActivityDialogEvent) : DrawerSheetDialogListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        (event as ActivityDialogEvent.OptionalUpdateDialog).positiveButton.action.invoke()
    }

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        (event as ActivityDialogEvent.OptionalUpdateDialog).secondaryButton.action.invoke()
    }
}
