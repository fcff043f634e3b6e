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
}
