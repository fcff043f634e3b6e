package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the buttons of a one- or two-button notice that {@link DialogHelper} shows; the same two callbacks as
 * {@link DialogActionListener}, which the street hail's driver list names onConfirm and onCancel.
 */
public interface DialogButtonListener extends DialogActionListener {

    /** The positive button, under the name the driver list gives it. */
    default void onConfirm(RedesignDialogFragmentDrawerSheetHandle dialog) {
    }

    @Override
    default void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onConfirm(dialog);
    }

    /** The negative button, under the name the driver list gives it. */
    default void onCancel(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onDismiss(dialog);
    }

    @Override
    default void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onCancel(dialog);
    }
}
