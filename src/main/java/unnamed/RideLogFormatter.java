package unnamed;

import com.veldevia.android.legacy.model.Ride;

/** A ride in one line for the crash log: id, status, class and whether pickup and destination are set. */
public final class RideLogFormatter {

    private RideLogFormatter() {
    }

    public static String format(Ride ride) {
        if (ride == null) {
            return "ride: null";
        }
        return "ride " + ride.getId() + " status " + ride.getStatus()
            + " division " + (ride.getDivision() != null ? ride.getDivision().getId() : "null")
            + " pickup " + (ride.getPickup() != null) + " destination " + (ride.getDestination() != null);
    }
}
