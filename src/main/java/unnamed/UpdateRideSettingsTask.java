package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.model.DriverInRideSettings;

/**
 * Keeps the rider's in-ride preferences (talk, audio, temperature, speed) chosen for a ride, as the
 * legacy screen does (ExperimentUtils.execute: AppHolder's pending ride settings); no call of this
 * tree's server API carries them.
 */
public class UpdateRideSettingsTask extends AsyncTask<Bundle, Void, Object> {

    private final String authToken;
    private final int rideId;
    private final DriverInRideSettings settings;

    public UpdateRideSettingsTask(String authToken, int rideId, DriverInRideSettings settings) {
        this.authToken = authToken;
        this.rideId = rideId;
        this.settings = settings;
    }

    @Override
    protected Object doInBackground(Bundle... params) {
        if (settings != null) {
            AppHolder.getInstance().saveRideSettings(settings);
        }
        return null;
    }
}
