package unnamed;

import android.os.Bundle;

import com.veldevia.android.legacy.fragments.popup.DriverInRideSettingsFragmentDialog;
import com.veldevia.android.legacy.model.Ride;

/**
 * The rider's in-ride preferences dialog as the old ride screen opens it: the legacy
 * DriverInRideSettingsFragmentDialog. The old screen hands it its ride of the old model under
 * "CURRENT_ACTIVE_RIDE", which the legacy dialog reads as a legacy ride (for its analytics only):
 * such a ride is taken out of the arguments first, so the dialog runs without one.
 */
public class DriverInRideSettingsDialog extends DriverInRideSettingsFragmentDialog {

    public static DriverInRideSettingsDialog newInstance() {
        return new DriverInRideSettingsDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("CURRENT_ACTIVE_RIDE") && !(args.getSerializable("CURRENT_ACTIVE_RIDE") instanceof Ride)) {
            args.remove("CURRENT_ACTIVE_RIDE");
        }
        super.onActivityCreated(savedInstanceState);
    }
}
