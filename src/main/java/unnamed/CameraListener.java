/*
 * Declares the map operations the legacy pickup screen's code calls on one object: reading the map
 * and its centre, moving the camera, drawing routes, markers and polygons, and applying overlays.
 * Only the signatures are fixed here, so how and in what order these act on the map is up to the
 * implementing class.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.veldevia.android.legacy.model.Geocode;
import java.util.List;

/** Map camera, route and marker work of the legacy pickup screen. Implemented by the legacy PickupAddressPresenter. */
public interface CameraListener {

    void applyZoomFromMap();

    LatLng getMapCenter();

    GoogleMap getGoogleMap();

    void onMapRefresh();

    void onMapCenterChanged(LatLng latLng);

    void moveCameraTo(LatLng latLng, boolean isEnter);

    void moveMapBetween(LatLng pos1, LatLng pos2);

    void moveToLatLng(LatLng coordinate, boolean hideAnimation, boolean movedToCurrentLocation);

    void drawRoute(LatLng source, List<LatLng> polyline);

    void drawRouteOrMove(LatLng from, List<LatLng> vertices, boolean isFromAnimate);

    /**
     * The listener is the Maps SDK callback that is told when a camera animation finishes or is
     * cancelled.
     */
    void animateRoute(LatLng to, LatLng from, GoogleMap.CancelableCallback listener, List<LatLng> vertices);

    void showRoute(LatLng pickup, List<LatLng> polyline);

    void showConfirmRoute(Geocode pickup, Geocode destination, LatLng pickup_end, LatLng destination_start, LatLng destination_end, LatLng driver_location);

    void showRouteData(RouteData routeData);

    /**
     * Returns the created Marker, which a caller can keep to change or remove it later.
     */
    Marker addMarkerOnMap(MarkerOptions markerOptions, boolean t, int marker_type);

    Polygon addPolygonOnMap(PolygonOptions options);

    void drawPickupMarker();

    void showPickupOverlay();

    void calculatePickerOffsets();

    void applyMapOverlay(RouteData mapElement);
}
