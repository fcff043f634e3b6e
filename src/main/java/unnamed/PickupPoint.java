package unnamed;

import com.google.android.gms.maps.model.Marker;
import com.veldevia.android.legacy.model.UserLocation;

/**
 * A driver on the legacy ride screen's map: the driver's location, the route to the pickup (encoded
 * polyline), the route after it for a shared ride, the ETA in seconds and the route facts; the map
 * marker is set once MarkerManager draws it.
 */
public class PickupPoint {

    private final UserLocation location;
    private final String route;
    private final String upcomingRoute;
    private final long etaSeconds;
    private final RouteInfo routeInfo;
    private Marker marker;

    public PickupPoint(UserLocation location, String route, String upcomingRoute, long etaSeconds, RouteInfo routeInfo) {
        this.location = location;
        this.route = route;
        this.upcomingRoute = upcomingRoute;
        this.etaSeconds = etaSeconds;
        this.routeInfo = routeInfo;
    }

    public UserLocation getLocation() {
        return location;
    }

    public String getRoute() {
        return route;
    }

    public String getUpcomingRoute() {
        return upcomingRoute;
    }

    public long getEtaSeconds() {
        return etaSeconds;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
