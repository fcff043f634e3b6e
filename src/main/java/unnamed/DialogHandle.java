package unnamed;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

/**
 * What {@link DialogFactory} returns for a dialog it shows: wires the dialog's buttons and closes
 * it. The dialog itself is added on the caller's Handler, so a handle can be dismissed before the
 * dialog has appeared; it then never appears.
 */
public class DialogHandle {

    private final AlertDialogFragment dialog;
    private boolean dismissed;

    /** How many dialogs wait on their Handler to be added (read through DialogFactory.hasPendingDialog). */
    private static int pendingCount;

    static boolean hasPending() {
        return pendingCount > 0;
    }

    DialogHandle(final AlertDialogFragment dialog, final FragmentManager fragmentManager, Handler handler) {
        this.dialog = dialog;
        pendingCount++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingCount--;
                if (!dismissed && !fragmentManager.isDestroyed()) {
                    fragmentManager.beginTransaction().add(dialog, DialogFactory.DIALOG_TAG).commitNowAllowingStateLoss();
                }
            }
        });
    }

    /**
     * @param listener gets the first button as {@code a} and the second as {@code b}
     */
    public void setCallback(BottomSheetActionListener listener) {
        dialog.setActionListener(listener);
    }

    public void dismissAllowingStateLoss() {
        dismissed = true;
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    public void dismiss() {
        dismissed = true;
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    public boolean isAdded() {
        return dialog.isAdded();
    }
}
