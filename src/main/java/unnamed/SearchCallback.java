package unnamed;

import com.veldevia.android.legacy.model.Geocode;

/**
 * Told the place the user picked on a search page, with the source to report it under (e.g. the
 * tab it was picked on).
 */
public interface SearchCallback {

    void onGeocodeSelected(Geocode geocode, String source);
}
