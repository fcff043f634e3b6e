package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the two buttons of a dialog that {@link DialogHelper} shows (given to the dialog's
 * setCallback). The positive button calls {@link #onPositiveClick}; the negative button, and
 * cancelling the dialog, call {@link #onNegativeClick}, which by default calls {@link #onDismiss}.
 */
public interface DialogActionListener extends DrawerSheetHandleListener {

    void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog);

    @Override
    default void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onDismiss(dialog);
    }

    /** The dialog was dismissed without its positive button (the legacy share screens' name). */
    default void onDismiss(RedesignDialogFragmentDrawerSheetHandle dialog) {
    }

    @Override
    default void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onPositiveClick(drawerSheet);
    }
}
