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

    /** The address page (AddressInfoFragment) takes the address as onAddressChanged. */
    default void setGeocode(Geocode geocode) {
        onAddressChanged(geocode);
    }

    /** The address page looks the new map position up (onMapPositionPicked). */
    default void onMapMoved(LatLng newPosition) {
        onMapPositionPicked(newPosition);
    }

    /**
     * The screen calls it when the user starts dragging the map: the address page hides the
     * keyboard and shows that it is locating (onRefreshLocation).
     */
    default void onPageShown() {
        onRefreshLocation();
    }

    /** The address page hides the keyboard where it has no house field (onFieldFocused). */
    default void onPageFocused() {
        onFieldFocused();
    }

    default void onPageResumed() {
    }

    default void onPageStopped() {
    }

    default void onValidityChanged(Boolean valid) {
    }

    /** The address page validates what the user entered and finishes (onEditorDone). */
    default void onDoneClicked() {
        onEditorDone();
    }

    /** Redraws the page from the address it holds; the pages draw from setGeocode, so nothing to do. */
    default void refresh() {
    }

    /** The screen leaves (false) or enters the unrecognized-address state: the address page's edit mode. */
    default void showUnrecognizedWarning(boolean show) {
        onEditModeChanged(show);
    }

    /** The pager made this page the current one. */
    default void onPageSelected() {
        onPageFocused();
    }

    /** The drag of the map was cancelled: the address page shows its address (or POI) again (onLocationUpdated). */
    default void onCameraIdle() {
        onLocationUpdated();
    }

    /** The drag of the map ended on the given centre: the page looks it up (onMapMoved). */
    default void onCameraMoveStarted(LatLng center) {
        onMapMoved(center);
    }

    // The address page's (AddressInfoFragment's) names of the same events; the other pages ignore them.

    default void onAddressChanged(Geocode geocode) {
    }

    default void onMapPositionPicked(LatLng latLng) {
    }

    default void onLocationUpdated() {
    }

    default void onFieldFocused() {
    }

    default void onEditorDone() {
    }

    default void onRefreshLocation() {
    }

    default void onEditModeChanged(Boolean editMode) {
    }

    /** The address page hides the keyboard (nothing calls it in this tree). */
    default void onNetworkChecked() {
    }
}
