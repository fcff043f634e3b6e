/*
 * Callbacks for when a DialogFragment is shown, cancelled or dismissed; each callback is given
 * that dialog.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

public interface DialogLifecycleListener {
    void onDialogCancelled(DialogFragment dialog);

    void onDialogDismissed(DialogFragment dialog);

    void onDialogShown(DialogFragment dialog);
}
