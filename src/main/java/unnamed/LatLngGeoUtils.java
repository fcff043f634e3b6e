package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;

/**
 * Map helpers of the gett-together map screen.
 */
public final class LatLngGeoUtils {

    private LatLngGeoUtils() {
    }

    /**
     * The map settings the old map screens use: no rotate or tilt gestures, no map toolbar, no 3D
     * buildings and no my-location button (the screen has its own locate button); the my-location dot is
     * shown when the app holds the location permission. A map drawn under the screen's drawer also keeps
     * its scroll and zoom gestures off (the drawer takes them).
     */
    public static void setupMap(GoogleMap googleMap, boolean screenDrawnWithDrawer, Activity activity) {
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setBuildingsEnabled(false);
        if (screenDrawnWithDrawer) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
        }
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        try {
            googleMap.setMyLocationEnabled(hasLocationPermission);
        } catch (SecurityException e) {
            Logger.error("GT/LatLngGeoUtils", "my-location layer: " + e.getMessage());
        }
    }
}
