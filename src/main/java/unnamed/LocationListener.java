/*
 * Callbacks through which location lookups report to a pickup screen. The implementer gets
 * user-location updates, validated geocodes (plain, point of interest, intersection), pickup and
 * drop-off choices, and mandatory or suggested pickup areas. The interface fixes no order in which
 * these calls arrive.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.IntersectionGeocode;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.legacy.model.pickuparea.SuggestedPickupAreaResponse;

/** Location and address results for the legacy pickup screen: user location, validated geocodes, pickup and drop-off choices, mandatory pickup areas. Implemented by the legacy PickupAddressPresenter. */
public interface LocationListener {

    void onLocationDisabled();

    void onRequestPickupPermission();

    void onUserLocationUpdated(UserLocation location, boolean force);

    void onUserLocationReceived(UserLocation location, boolean animate, boolean isRefresh);

    /**
     * Passes the geocode together with two flags: whether the map was being dragged and whether
     * geocoding reported an error.
     */
    void onLocationValidated(Geocode geocode, boolean dragging_map, boolean geocode_error);

    void onPoiValidated(Geocode geocode, boolean dragging_map, boolean clear_cache, boolean keep_previous_area);

    /**
     * Differs from onLocationValidated in two ways: it takes an IntersectionGeocode, and it adds
     * router_api_coordinate, a LatLng passed separately from the geocode.
     */
    void onIntersectionValidated(IntersectionGeocode geocode, boolean dragging_map, LatLng router_api_coordinate, boolean geocode_error);

    void onLatLngChanged(LatLng latLng, boolean useCamera);

    void onGeocodeSelected(Geocode marker);

    /**
     * Overload of the one-argument onGeocodeSelected that also passes a coordinate and flags for
     * dragging, dropping the marker and whether an address was found.
     */
    void onGeocodeSelected(Geocode geocode, boolean allowDragging, LatLng coordinate, boolean drop_marker, boolean addressFound);

    void onGeocodeMapSelected(Geocode geocode, boolean clickedOnMap);

    void onPickupSelected(Geocode geocode);

    void onDropOffSelected(Geocode geocode, FullAddressHolder fullAddressHolder, boolean isZoomEnabled);

    void onAddressConfirmed(Geocode geocode, FullAddressHolder model, boolean forceShowAdditionalAddress, boolean isEmptyFields);

    void updatePickupLatLng(Geocode geo, boolean isFromAddress, LatLng latLng, boolean b, boolean isFromFav);

    void showGeocodeAt(Geocode geocode, LatLng coordinate);

    void showGeocodeLatLng(Geocode geocode, LatLng coordinate, boolean failed);

    /**
     * Only this method and getMandatoryPickupArea return a value, so callers can read the
     * implementer's current pickup state.
     */
    Geocode getPickupGeocode();

    void onMandatoryAreas(MandatoryPickupAreaList mandatoryArea);

    void showSuggestedPoints(SuggestedPickupAreaResponse response, LatLng previous, Geocode target, boolean userInteracted);

    void openMandatoryArea(boolean addressInfoChanged, MandatoryPickupArea area);

    void applyPickupArea(MandatoryPickupArea area);

    MandatoryPickupArea getMandatoryPickupArea();

    void resetPickupAddress();

    void onAddressDetailsRequested();

    void onTrackPickup();

    void onPickupShown();
}
