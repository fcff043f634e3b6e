package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the buttons of a drawer-sheet dialog. By default confirming or cancelling closes the
 * dialog, as the dialog does when it has no listener; a listener overrides what it handles.
 */
public interface DrawerSheetHandle {

    /** The positive button. */
    default void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        drawerSheet.dismissAllowingStateLoss();
    }

    /** The negative button, or the sheet was cancelled. */
    default void onDrawerSheetCancelled(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        drawerSheet.dismissAllowingStateLoss();
    }

    /** The dialog's negative choice; the same as cancelling the sheet. */
    default void onNegative(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onDrawerSheetCancelled(dialog);
    }
}
