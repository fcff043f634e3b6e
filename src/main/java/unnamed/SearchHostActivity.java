package unnamed;

import com.veldevia.android.legacy.model.Geocode;

/**
 * The screen that hosts the address search: it hears the address the user picked (with its type,
 * e.g. pickup or destination) and when the user skips or leaves the destination search.
 */
public interface SearchHostActivity {

    void closeScreen();

    void onGeocodeSelected(Geocode geocode, String type);

    /** @param isSearchOnMap true when the address was picked on the map rather than in the list */
    void onGeocodeSelected(Geocode geocode, String type, boolean isSearchOnMap);

    void onSkipSearchDestination();

    void onExitSearchDestination();
}
