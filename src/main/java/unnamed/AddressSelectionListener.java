package unnamed;

import android.content.Intent;

import com.veldevia.android.legacy.model.Geocode;

/**
 * The edit address screen (legacy EditAddressFragment) as its address page (AddressInfoFragment)
 * sees it: the page tells it about the map picker, the toolbar and the address the user
 * confirmed. The page calls some of the members by other names; those are the same members
 * (defaults below).
 */
public interface AddressSelectionListener {

    /** The number of pages of the screen's pager. */
    int getPageCount();

    void setDoneVisible(Boolean visible);

    void setDoneEnabled(boolean enabled);

    /** Asks the current page to refresh its address. */
    void refreshPage();

    /** Whether the map may be moved by the user. */
    void setGesturesEnabled(boolean enabled);

    void setUnrecognizedAddress(boolean unrecognized);

    /** A page of the pager has been created. */
    void onPageLoaded();

    /** Shows (or hides) the hint above the map, animated or not. */
    void showMeInfo(boolean show, boolean showAnimation);

    /** The toolbar title. */
    void setToolbarTitle(String title);

    void onGeocodeChosen(Geocode geocode);

    /** The address the user confirmed on a page (favourites keep their favourite data). */
    void onGeocodeSelected(Geocode geocode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The same as {@link #getPageCount()}. */
    default int getBackStackCount() {
        return getPageCount();
    }

    /** The same as {@link #setDoneVisible(Boolean)}. */
    default void setDoneButtonVisible(boolean visible) {
        setDoneVisible(visible);
    }

    /** The same as {@link #setToolbarTitle(String)}. */
    default void setTitle(String title) {
        setToolbarTitle(title);
    }

    /** The same as {@link #onPageLoaded()}: the page (a child of the screen) is created. */
    default void onChildCreated() {
        onPageLoaded();
    }

    /** The same as {@link #onGeocodeSelected(Geocode)}. */
    default void onAddressConfirmed(Geocode geocode) {
        onGeocodeSelected(geocode);
    }

    /** The hint above the map, shown without animation. */
    default void showHeader(boolean show) {
        showMeInfo(show, false);
    }

    /** The address has a name: the screen's done button may be used. */
    default void setPickerReady(boolean ready) {
        setDoneEnabled(ready);
    }

    /**
     * The page shows (true) or hides its map picker; while it is shown the user moves the map.
     * notify is false while the user drags the map in the unrecognized-address state.
     */
    default void setMapPickerVisible(boolean visible, boolean notify) {
        setGesturesEnabled(visible);
    }
}
