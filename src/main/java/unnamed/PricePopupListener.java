package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * The price popup's buttons under the names the legacy ride info screen gives them. The popup
 * (BasePriceFragmentDialog) reports its primary (more info) button as onDialogCancelled, its
 * secondary (confirm) one as onDialogDismissed and a close as onDialogShown.
 */
public interface PricePopupListener extends DialogLifecycleListener {
    void onMoreInfoClick(DialogFragment dialogFragment);

    void onConfirmClick(DialogFragment dialogFragment);

    void onCancelClick(DialogFragment dialogFragment);

    @Override
    default void onDialogCancelled(DialogFragment dialog) {
        onMoreInfoClick(dialog);
    }

    @Override
    default void onDialogDismissed(DialogFragment dialog) {
        onConfirmClick(dialog);
    }

    @Override
    default void onDialogShown(DialogFragment dialog) {
        onCancelClick(dialog);
    }
}
