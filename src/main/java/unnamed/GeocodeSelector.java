package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Compares map points for the pickup map's address picker.
 */
public class GeocodeSelector {

    /** Whether both points are given and have the same coordinates. */
    public static boolean isSameLocation(LatLng first, LatLng second) {
        return first != null && first.equals(second);
    }
}
