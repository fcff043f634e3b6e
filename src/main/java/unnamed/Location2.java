package unnamed;

import com.veldevia.android.legacy.model.CarClass;

/**
 * The legacy order screens' location helpers (PriceCommunicationOrderConfirmationLoader).
 */
public class Location2 {

    /**
     * The routing info the price confirmation sends for a class: no answer in this tree carries
     * one, so it is null (the request leaves it out).
     */
    public static String getRoutingInfo(CarClass division, boolean isShared) {
        return null;
    }

    /** Whether the device's GPS location provider is on. */
    public static boolean isGpsAvailable() {
        return isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /** Whether the device's network location provider is on. */
    public static boolean isNetworkAvailable() {
        return isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isProviderEnabled(String provider) {
        android.location.LocationManager manager = (android.location.LocationManager)
                com.veldevia.android.legacy.GettApplication.getAppContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(provider);
    }
}
