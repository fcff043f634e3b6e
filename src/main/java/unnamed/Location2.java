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

    /** Whether the device's GPS provider is on (false without a context or location service). */
    public static boolean isGpsAvailable() {
        android.content.Context context = com.veldevia.android.legacy.GettApplication.getAppContext();
        if (context == null) {
            return false;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
