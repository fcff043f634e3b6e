/*
 * Dismisses a drawer-sheet dialog on either button; before dismissing, the handle path also marks
 * the credit card as failed on the profile returned by AppProfile.getInstance().
 */
package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.AppProfile
import unnamed.DrawerSheetDialogListener

class DialogDismissCallback : DrawerSheetDialogListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        val p = AppProfile.getInstance()
        p.setCreditCardFailed(true)
        usedDialog.dismissAllowingStateLoss()
    }
}
