/*
 * Declares what the pickup map's address picker tells its host: resolved and suggested addresses
 * with the point and whether a person moved the map, the failure cases (no address, no GPS,
 * unsupported or disabled region), action strings and resizes.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Geocode;

/**
 * What the pickup map's address picker reports to its host.
 */
public interface MapListener {

    void onPickupButtonClicked();

    void setWaitingForDivisions(boolean waiting);

    void onAddressClicked(Geocode geocode);

    void onShowRecentRequested(LatLng latLng, boolean isByHuman);

    void onGeocodeUpdated(Geocode geocode);

    void onAddressChanged(Geocode geocode, boolean isByHuman, LatLng latLng, boolean withAvailableDivisions,
                          boolean isFlaggedReset);

    void onSuggestedAddressChanged(Geocode geocode, boolean isByHuman, LatLng latLng,
                                   boolean withAvailableDivisions, boolean isMarkerClick);

    void onRegionDisabledAddress(Geocode geocode, boolean isByHuman);

    void onNoAddress();

    void onNoGps();

    void onUnsupportedArea();

    void onRegionDisabled();

    void handleAction(String action);

    void onPickerResized();

    /**
     * The only member returning a value, letting the picker read its host's current address.
     */
    Geocode getCurrentGeocode();
}
