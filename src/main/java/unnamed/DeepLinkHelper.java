package unnamed;

import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;

/**
 * The legacy pickup screen's deep-link steps: the ride an order link describes, and the hand-over
 * of any other link to the app's deep-link handling.
 */
public final class DeepLinkHelper {

    private DeepLinkHelper() {
    }

    /**
     * The ride of an order link: the reverse of DeepLinkData(Ride, boolean) (business type, note,
     * payment type, company, pickup, destination, stops). A link without pickup coordinates (a GPS
     * pickup) leaves the pickup unset; the class is chosen by the caller.
     */
    public static Ride createRide(DeepLinkData data) {
        Ride ride = new Ride();
        ride.setBusiness(data.isBusiness());
        ride.setComment(data.getNote());
        ride.setPaymentType(PaymentTypeMapper.toPaymentTypeId(data.getPaymentType()));
        ride.setCompanyId(data.getCompanyId());
        if (data.getPickupLocation() != null) {
            ride.setPickupLocation(data.getPickupLocation());
        }
        if (data.getDestinationLocation() != null) {
            ride.setDestinationLocation(data.getDestinationLocation());
        }
        if (data.getStopPoints() != null && !data.getStopPoints().isEmpty()) {
            ride.setRouteStops(data.getStopPoints());
        }
        return ride;
    }

    /**
     * A deep link that is no ride order (action type 2): the kept link goes to the app's deep-link
     * handling through the activity's openDeepLink (which closes the screen), as the legacy ride
     * screens hand theirs on. Nothing is done without a kept link.
     */
    public static void handle(LegacyBaseMapActivity activity) {
        DeepLinkData data = AppConfig.getInstance().getDeepLink();
        if (activity != null && data != null) {
            activity.openDeepLink(data);
        }
    }
}
