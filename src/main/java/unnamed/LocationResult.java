package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point a line map (TouchableMapView, old and legacy) picked on the line for a pickup or drop-off.
 * recent is true for a saved recent drop-off that was taken as it is, not snapped to a stop.
 */
public class LocationResult {

    public final LatLng latLng;
    public final boolean recent;

    public LocationResult(LatLng latLng, boolean recent) {
        this.latLng = latLng;
        this.recent = recent;
    }
}
