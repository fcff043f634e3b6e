package unnamed;

import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.IntersectionGeocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.lines.Line;
import com.google.android.gms.maps.model.LatLng;

/**
 * What the old line picker panel (fragments/pickup/MapLinesPickerFragment) reports to the screen that
 * hosts it (its FragmentHost): map touches, steps, the chosen line, resolved addresses, the route and
 * the ride ready to be ordered.
 */
public interface OrderScreenListener {

    void onMapInteraction();

    void onModeChanged(MapLinePickerContract.Mode mode, MapLinePickerContract.Mode previousMode);

    void onLineSelected(Line line);

    void onRideReady(Ride ride);

    void openPaymentCards();

    LatLng getCurrentLocation();

    void onNoLines();

    void onRouteReady(Geocode start, Geocode destination, LatLng origin, LatLng routeOrigin, LatLng routeDestination, LatLng destPoint);

    void onPickupPointChanged(RouteInfo info);

    void onDropOffPointChanged(RouteInfo info);

    void onFareChanged(float ratio);

    void onAddressResolved(Geocode geocode, boolean recentAddress, boolean first, boolean byHuman);

    void onReverseGeocodeResolved(Geocode geocode, boolean first, boolean recentAddress);

    void onIntersectionResolved(IntersectionGeocode geocode, boolean first, LatLng location, boolean recentAddress);

    void onLineDetailsTapped();
}
