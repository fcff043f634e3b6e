package unnamed;

import com.veldevia.android.legacy.fragments.popup.NotificationsFragmentDialog;

/**
 * Told when the user accepts the notifications dialog; its other buttons come as a DialogResultListener.
 */
public interface PositiveDialogResultListener extends DialogResultListener {

    void onPositive(NotificationsFragmentDialog dialog);
}
