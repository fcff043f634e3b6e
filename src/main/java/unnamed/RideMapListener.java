package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** What the legacy ride screen's map reports to its host (TouchableMapView.enableMyLocation). */
public interface RideMapListener {

    void onMapDragged(LatLng position);

    void onGeocodeFailed(LatLng latLng, int errorCode);

    void onMapIdle();

    GoogleMap getGoogleMap();
}
