/*
 * Closes a drawer-sheet dialog on either button with dismissAllowingStateLoss and runs no other
 * action, for dialogs whose buttons need nothing beyond closing.
 */
package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.DrawerSheetDialogListener

class DialogDismissOnlyCallback : DrawerSheetDialogListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }
}
