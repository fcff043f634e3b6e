package unnamed;

import com.veldevia.android.legacy.fragments.popup.DriverInRideSettingsFragmentDialog;
import com.veldevia.android.legacy.model.DriverInRideSettings;

/**
 * Hears the in-ride settings dialog (DriverInRideSettingsFragmentDialog): the settings the rider
 * saved (they are already stored for the ride when this is called), and the dialog's close, after
 * a save or a "later".
 */
public interface DriverInRideSettingsListener {

    void onSettingsSaved(DriverInRideSettingsFragmentDialog dialog, DriverInRideSettings settings);

    void onDialogClosed();
}
