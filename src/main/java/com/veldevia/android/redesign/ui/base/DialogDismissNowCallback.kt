/*
 * Closes a drawer-sheet dialog on either button with plain dismiss, unlike the sibling callbacks
 * that use dismissAllowingStateLoss, and runs no other action.
 */
package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.DrawerSheetDialogListener

class DialogDismissNowCallback : DrawerSheetDialogListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismiss()
    }

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismiss()
    }
}
