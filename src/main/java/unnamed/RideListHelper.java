package unnamed;

import com.veldevia.android.model.Ride;

import java.util.List;

/**
 * Picks rides out of the lists that the old server API returns.
 */
public class RideListHelper {

    /**
     * @return the first active ride of the list (as RideUtils.findActiveRide does for the legacy rides), or
     * null when there is none or no list
     */
    public static Ride findCurrentRide(List<Ride> rides) {
        if (rides == null) {
            return null;
        }
        for (Ride ride : rides) {
            if (ride != null && ride.isActive()) {
                return ride;
            }
        }
        return null;
    }
}
