package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.model.Location;

/**
 * A driver's last reported position on the ride screen's map: where (lat/lng), heading (bearing,
 * degrees) and when (timestamp of the report).
 */
public class DriverPosition {

    private final LatLng latLng;
    private final float bearing;
    private final long timestamp;

    public DriverPosition(LatLng latLng, float bearing, long timestamp) {
        this.latLng = latLng;
        this.bearing = bearing;
        this.timestamp = timestamp;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** The position as the ride model keeps a driver's location; null without one. */
    public Location getLocation() {
        return latLng != null ? new Location(latLng) : null;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
