package unnamed;

import com.veldevia.android.legacy.fragments.popup.NotificationsFragmentDialog;

/**
 * Told when the user accepts the notifications dialog.
 */
public interface PositiveDialogResultListener {

    void onPositive(NotificationsFragmentDialog dialog);
}
