package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * The listener of a popup's two buttons under the names the splash screen uses. As its callers
 * show (update dialog: the single "update" button is the secondary click; choice dialogs: the
 * first text "update"/"ok" is secondary, the second "later"/"exit" primary), the secondary click is
 * the dialog's positive button (this tree's onDrawerSheetHandle) and the primary click its
 * negative/cancel button (onNegativeClick / onDrawerSheetCancelled).
 */
public interface DialogResultListener extends DrawerSheetHandleListener {

    void onPrimaryClick(RedesignDialogFragmentDrawerSheetHandle usedDialog);

    void onSecondaryClick(RedesignDialogFragmentDrawerSheetHandle usedDialog);

    @Override
    default void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onSecondaryClick(drawerSheet);
    }

    @Override
    default void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onPrimaryClick(drawerSheet);
    }
}
