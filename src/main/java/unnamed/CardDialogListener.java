package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * Hears the buttons of a dialog about a payment card that {@link DialogHelper} shows; the same two callbacks as
 * {@link DialogActionListener}.
 */
public interface CardDialogListener extends DialogActionListener {

    /** The dialog's action (its positive button) was taken: onPositiveClick. */
    default void onDialogAction(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onPositiveClick(dialog);
    }

    /** The dialog's positive button: onPositiveClick. */
    default void onPositiveButtonClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onPositiveClick(dialog);
    }

    /** The dialog's negative button: onNegativeClick. */
    default void onNegativeButtonClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onNegativeClick(dialog);
    }

    /** The order button of a promotion dialog: onPositiveClick. */
    default void onOrderClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onPositiveClick(dialog);
    }

    /** The close button of a promotion dialog: onNegativeClick. */
    default void onCloseClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
        onNegativeClick(dialog);
    }
}
