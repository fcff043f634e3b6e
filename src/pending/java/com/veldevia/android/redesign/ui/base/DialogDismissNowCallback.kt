package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

import unnamed.DrawerSheetHandleListener

/**
 * This uses plain dismiss, which throws if it is called after the host's state has been saved.
 */
class DialogDismissNowCallback : DrawerSheetHandleListener {

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismiss()
    }

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismiss()
    }
}
