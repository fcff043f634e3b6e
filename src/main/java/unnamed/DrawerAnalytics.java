package unnamed;

import com.veldevia.android.model.Ride;

/**
 * The old ride sheet's item clicks for analytics: each event names the item, with the screen it was
 * clicked on (FlowState's source name of the ride mode) and the ride's id.
 */
public final class DrawerAnalytics {

    private DrawerAnalytics() {
    }

    public static void trackDriverInfo(int mode, Ride ride) {
        track("ride_drawer_driver_info", mode, ride);
    }

    public static void trackCallDriver(int mode, Ride ride) {
        track("ride_drawer_call_driver", mode, ride);
    }

    public static void trackAddDestination(int mode, Ride ride) {
        track("ride_drawer_add_destination", mode, ride);
    }

    public static void trackRideInfo(int mode, Ride ride) {
        track("ride_drawer_ride_info", mode, ride);
    }

    public static void trackPaymentType(int mode, Ride ride) {
        track("ride_drawer_payment_type", mode, ride);
    }

    public static void trackSplitFare(int mode, Ride ride) {
        track("ride_drawer_split_fare", mode, ride);
    }

    public static void trackPersonalize(int mode) {
        track("ride_drawer_personalize", mode, null);
    }

    private static void track(String event, int mode, Ride ride) {
        String value = "screen=" + FlowState.getInstance().getScreenSource(mode);
        if (ride != null) {
            value += " ride=" + ride.getId();
        }
        AnalyticsTracker.getInstance().trackEvent(event, value);
    }
}
