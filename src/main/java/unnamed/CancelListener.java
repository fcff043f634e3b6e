package unnamed;

import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the ride cancellation dialog: confirming the cancellation, or (inherited) declining it. Shown as a drawer
 * sheet, the dialog swaps its labels, so there the sheet's negative button confirms and its positive one declines.
 */
public interface CancelListener extends DrawerSheetActionListener {

    /** The user confirmed the cancellation. */
    void onPositive(CancelFragmentDialog dialog);

    @Override
    default void onNegativeAction(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onPositive((CancelFragmentDialog) drawerSheet);
    }

    @Override
    default void onPositiveAction(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onDrawerSheetCancelled(drawerSheet);
    }
}
