package unnamed;

import com.veldevia.android.model.Ride;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Ordering and lookup over a list of rides.
 */
public final class RideUtils {

    private RideUtils() {
    }

    /**
     * Sorts in place: active rides first, then newest (highest id) first. A null list is left
     * alone.
     */
    public static void sortRides(ArrayList<Ride> rides) {
        if (rides == null) {
            return;
        }
        Collections.sort(rides, new Comparator<Ride>() {
            @Override
            public int compare(Ride first, Ride second) {
                if (first.isActive() != second.isActive()) {
                    return first.isActive() ? -1 : 1;
                }
                return Integer.compare(second.getId(), first.getId());
            }
        });
    }

    /**
     * @return the first active ride in the list, or null when there is none
     */
    public static Ride findActiveRide(ArrayList<Ride> rides) {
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

    /**
     * Whether the chat screen offers a call to customer care: there is a customer care number to
     * dial (the ride carries no call flag).
     */
    public static boolean isCallAvailable(Ride ride) {
        return !android.text.TextUtils.isEmpty(com.veldevia.android.settings.Settings.getInstance().getCustomerCarePhone());
    }

    /**
     * isCallAvailable for a ride of the legacy model (the legacy chat screen's): the same rule on the
     * number that screen dials (the legacy settings' support phone).
     */
    public static boolean isCallAvailable(com.veldevia.android.legacy.model.Ride ride) {
        return !android.text.TextUtils.isEmpty(com.veldevia.android.legacy.settings.Settings.getInstance().getSupportPhone());
    }

    /**
     * @return the first active legacy ride in the list, or null when there is none
     */
    public static com.veldevia.android.legacy.model.Ride findActiveRide(java.util.List<com.veldevia.android.legacy.model.Ride> rides) {
        if (rides == null) {
            return null;
        }
        for (com.veldevia.android.legacy.model.Ride ride : rides) {
            if (ride != null && ride.isActive()) {
                return ride;
            }
        }
        return null;
    }

    /**
     * @return whether the ride was ordered through the fast order (its source "fast_order")
     */
    public static boolean isFastOrder(String source) {
        return "fast_order".equalsIgnoreCase(source);
    }
}
