package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.model.Geocode;

/**
 * What the old pickup map panel (fragments/pickup MapAddressPickerFragment) reports to its screen's
 * FragmentHost (old models; the legacy panel's MapListener is its twin).
 */
public interface AddressPickerListener {

    void onPickupClicked();

    void setPickupInProgress(boolean inProgress);

    void onAddressClicked(Geocode geocode);

    void onRecentLocation(LatLng point, boolean isGpsLocation);

    void setPickupGeocode(Geocode geocode);

    void onAddressChanged(Geocode geocode, boolean byHuman, LatLng userLocation, boolean withAvailableDivisions, boolean waitForDevices);

    void onSuggestedAddressChanged(Geocode geocode, boolean byHuman, LatLng userLocation, boolean waitForDevices, boolean isClick);

    void onRegionDisabledAddress(Geocode geocode, boolean byHuman);

    void onNoAddressMode();

    void onNoGpsMode();

    void onUnsupportedAreaMode();

    void onRegionDisabledMode();

    void onPickerHeightChanged();

    Geocode getLastGeocode();
}
