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
}
