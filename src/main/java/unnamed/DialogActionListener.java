package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the two buttons of a dialog that {@link DialogHelper} shows (given to the dialog's
 * setCallback). The positive button calls {@link #onPositiveClick}; the negative button, and
 * cancelling the dialog, call {@link #onNegativeClick}.
 */
public interface DialogActionListener extends DrawerSheetHandleListener {

    void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog);

    @Override
    void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog);

    @Override
    default void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onPositiveClick(drawerSheet);
    }
}
