package unnamed

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle

/**
 * A two-button sheet's listener that names its buttons confirm and cancel (also called positive
 * and negative). It is a [DrawerSheetHandleListener], so GeneralFragmentDialog.setCallback takes
 * it: the sheet's positive button calls [onConfirmClicked], its negative button and a cancelled
 * sheet call [onCancelClicked]. A button whose callback is not overridden closes the sheet.
 */
interface DrawerSheetDialogListener : DrawerSheetHandleListener {

    fun onConfirmClicked(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        onPositiveClick(usedDialog)
    }

    fun onCancelClicked(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }

    fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }

    override fun onDrawerSheetHandle(drawerSheet: RedesignDialogFragmentDrawerSheetHandle) {
        onConfirmClicked(drawerSheet)
    }

    override fun onNegativeClick(drawerSheet: RedesignDialogFragmentDrawerSheetHandle) {
        onCancelClicked(drawerSheet)
    }
}
