package unnamed;

import com.veldevia.android.model.Ride;

/** Texts for crash reports. */
public final class DebugUtils {

    private DebugUtils() {
    }

    /** The ride's id, status, class and owner flag in one line ("null" without a ride). */
    public static String describe(Ride ride) {
        if (ride == null) {
            return "null";
        }
        return "Ride{id=" + ride.getId()
                + ", status=" + ride.getStatus()
                + ", division=" + (ride.getRideDivision() != null ? ride.getRideDivision().getId() : "null")
                + ", owner=" + ride.isOwner() + "}";
    }
}
