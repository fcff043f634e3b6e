package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances for the pickup map's address picker.
 */
public class DistanceUtils {

    /** Distance in meters between two points. */
    public static double distanceBetween(LatLng from, LatLng to) {
        return GeoUtils.distance(from, to);
    }

    /** Distance in meters between two points given by latitude and longitude. */
    public static double distance(double fromLat, double fromLng, double toLat, double toLng) {
        return distanceBetween(new LatLng(fromLat, fromLng), new LatLng(toLat, toLng));
    }
}
