package unnamed;

import com.google.android.gms.maps.model.LatLng;

/** The route facts of a driver on the map: where the driver is and the ETA to the pickup (seconds). */
public class RouteInfo {

    private LatLng driverPosition;
    private long eta;

    public RouteInfo(LatLng driverPosition, long eta) {
        this.driverPosition = driverPosition;
        this.eta = eta;
    }

    public LatLng getDriverPosition() {
        return driverPosition;
    }

    public long getEta() {
        return eta;
    }

    // The route's ends on the pickup screen: kept for the one who builds the route to set.
    private com.veldevia.android.legacy.model.Geocode startPoint;
    private com.veldevia.android.legacy.model.Geocode endPoint;

    /** Where the route starts: the point set, else the driver's position (null without either). */
    public com.veldevia.android.legacy.model.Geocode getStartPoint() {
        if (startPoint == null && driverPosition != null) {
            return new com.veldevia.android.legacy.model.Geocode(driverPosition);
        }
        return startPoint;
    }

    public void setStartPoint(com.veldevia.android.legacy.model.Geocode startPoint) {
        this.startPoint = startPoint;
    }

    /** Where the route ends (null until set). */
    public com.veldevia.android.legacy.model.Geocode getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(com.veldevia.android.legacy.model.Geocode endPoint) {
        this.endPoint = endPoint;
    }
}
