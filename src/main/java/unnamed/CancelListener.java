package unnamed;

import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog;

/**
 * Hears the ride cancellation dialog: confirming the cancellation, or (inherited) declining it.
 */
public interface CancelListener extends DrawerSheetHandle {

    /** The user confirmed the cancellation. */
    void onPositive(CancelFragmentDialog dialog);
}
