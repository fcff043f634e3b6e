package unnamed;

import com.google.android.gms.maps.model.Marker;

/**
 * A driver on the old ride screen's map (the legacy screen's twin is PickupPoint): the driver's
 * position, the route to the pickup (encoded polyline), the route the driver drives before it on a
 * shared ride (encoded polyline), the route's ETA in seconds; the map marker is set once
 * RouteMapHelper draws it.
 */
public class DriverRoute {

    private final DriverPosition position;
    private final String route;
    private final String upcomingRoute;
    private final long etaSeconds;
    private Marker marker;

    public DriverRoute(DriverPosition position, String route, String upcomingRoute, long etaSeconds) {
        this.position = position;
        this.route = route;
        this.upcomingRoute = upcomingRoute;
        this.etaSeconds = etaSeconds;
    }

    public DriverPosition getPosition() {
        return position;
    }

    /** The driver's current position (the last one reported). */
    public DriverPosition getCurrentLocation() {
        return position;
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

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
