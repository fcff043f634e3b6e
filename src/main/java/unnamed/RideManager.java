package unnamed;

import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.settings.AppProfile;

/**
 * The old generation's ride-level store: the radar (search animation) settings saved per ride, so a
 * search shown again resumes its timing; they live in the rider's AppProfile.
 */
public class RideManager {

    private static final RideManager INSTANCE = new RideManager();

    public static RideManager getInstance() {
        return INSTANCE;
    }

    public RadarSettings getRadarSettings(int rideId) {
        return AppProfile.getInstance().loadRadarSettings(rideId);
    }

    public void saveRadarSettings(int rideId, RadarSettings radarSettings) {
        AppProfile.getInstance().saveRadarSettings(rideId, radarSettings);
    }

    public void clearRadarSettings(int rideId) {
        AppProfile.getInstance().removeRadarSettings(rideId);
    }

    /**
     * A cancelled ride's search never resumes, so its saved radar settings go.
     */
    public void notifyRideCancelled(int rideId) {
        clearRadarSettings(rideId);
    }
}
