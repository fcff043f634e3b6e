package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Geocode;

/**
 * One page of the edit address screen's pager (favorite name, flight number, additional info):
 * the screen gives it the address, tells it about the map and its own life, and forwards the
 * done button to it.
 */
public interface AddressPageListener {

    /** The title the screen's toolbar shows while this page is shown. */
    String getTitle();

    void setGeocode(Geocode geocode);

    void onMapMoved(LatLng newPosition);

    void onPageShown();

    void onPageFocused();

    void onPageResumed();

    void onPageStopped();

    void onValidityChanged(Boolean valid);

    void onDoneClicked();
}
