package unnamed;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;

/**
 * A one-line description of a ride for the crash reports: its id, status, division and whether it
 * has a pickup and a destination (no addresses, so no personal data goes into the log).
 */
public final class RideDebugInfo {

    private RideDebugInfo() {
    }

    public static String describe(Ride ride) {
        if (ride == null) {
            return "null";
        }
        return "Ride{id=" + ride.getId()
                + ", status=" + ride.getStatus()
                + ", division=" + (ride.getCarClass() == null ? "null" : String.valueOf(ride.getCarClass().getId()))
                + ", pickup=" + describe(ride.getPickupLocation())
                + ", destination=" + describe(ride.getDestinationLocation())
                + "}";
    }

    /** The same, for a ride of the old model. */
    public static String describe(com.veldevia.android.model.Ride ride) {
        if (ride == null) {
            return "null";
        }
        return "Ride{id=" + ride.getId() + ", status=" + ride.getStatus()
                + ", division=" + (ride.getRideDivision() == null ? "null" : String.valueOf(ride.getRideDivision().getId()))
                + ", pickup=" + (ride.getPickupLocation() == null ? "null" : "set")
                + ", destination=" + (ride.getDestinationLocation() == null ? "null" : "set") + "}";
    }

    private static String describe(Geocode geocode) {
        return geocode == null ? "null" : (geocode.getLatLng() == null ? "no location" : "set");
    }
}
