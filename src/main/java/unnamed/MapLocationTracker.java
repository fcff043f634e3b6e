package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * The map's location following for the old line picker panel: its listener is told where the map
 * now points and when the last lookup is to be repeated.
 */
public interface MapLocationTracker {

    interface Listener {

        void onLocationChanged(int origin, boolean isSnapToIntersection, LatLng location, boolean byHuman, int index, boolean first, boolean recentAddress);

        void onResetLocation();
    }
}
