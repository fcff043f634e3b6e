package unnamed;

import com.veldevia.android.legacy.model.DriverInRideSettings;

/** The rider's in-ride preferences (talk, audio, temperature, speed) chosen for a ride. */
public class DriverSettingsRequest {

    public final String phone;
    public final long rideId;
    public final DriverInRideSettings settings;

    public DriverSettingsRequest(String phone, long rideId, DriverInRideSettings settings) {
        this.phone = phone;
        this.rideId = rideId;
        this.settings = settings;
    }
}
