package unnamed;

import android.content.Context;

import com.veldevia.android.model.Ride;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of the user's rides to analytics: each status of a ride once (track), and its
 * cancellation. reset forgets what was reported (on logout). The ride screens of the legacy generation
 * report the steps they show (looking for a taxi, taxi on the way, in taxi) and a failed order.
 */
public class RideTracker {

    private static final RideTracker INSTANCE = new RideTracker();

    private final Map<Integer, String> reportedStatus = new HashMap<>();

    public static RideTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Ride ride) {
        if (ride == null) {
            return;
        }
        String status = ride.getStatus();
        if (status != null && !status.equals(reportedStatus.get(ride.getId()))) {
            reportedStatus.put(ride.getId(), status);
            AnalyticsTracker.getInstance().trackEvent("ride_" + status.toLowerCase(java.util.Locale.US),
                    String.valueOf(ride.getId()));
        }
    }

    public synchronized void trackCanceled(Ride ride) {
        if (ride == null) {
            return;
        }
        reportedStatus.put(ride.getId(), "Cancelled");
        AnalyticsTracker.getInstance().trackEvent("ride_cancelled", String.valueOf(ride.getId()));
    }

    public synchronized void reset() {
        reportedStatus.clear();
    }

    public void trackLooking(Context context, com.veldevia.android.legacy.model.Ride ride) {
        trackStep("ride_looking", ride);
    }

    public void trackOnTheWay(Context context, com.veldevia.android.legacy.model.Ride ride) {
        trackStep("ride_on_the_way", ride);
    }

    public void trackInTaxi(Context context, com.veldevia.android.legacy.model.Ride ride) {
        trackStep("ride_in_taxi", ride);
    }

    public void trackCreateRideError(int errorCode, String errorMessage, com.veldevia.android.legacy.model.Ride ride) {
        AnalyticsTracker.getInstance().trackEvent("ride_create_error",
                "code=" + errorCode + " message=" + errorMessage + (ride == null ? "" : " ride=" + ride.getId()));
    }

    private void trackStep(String event, com.veldevia.android.legacy.model.Ride ride) {
        AnalyticsTracker.getInstance().trackEvent(event, ride == null ? null : String.valueOf(ride.getId()));
    }

    /** A ride's details were opened (its id, -1 without a ride; the driver's class). */
    public static void trackRideView(int rideId, com.veldevia.android.model.CarDivision division, boolean fromPush) {
        AnalyticsTracker.getInstance().trackEvent("ride_view", "id=" + rideId + " class=" + (division != null ? division.getName() : null) + " push=" + fromPush);
    }
}
