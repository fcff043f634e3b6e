package unnamed;

import com.veldevia.android.legacy.model.Geocode;

/**
 * The edit address screen as the additional info page sees it: told when the page is loaded and
 * given the address the user confirmed.
 */
public interface MenuStateListener {

    void onPageLoaded();

    void onGeocodeSelected(Geocode geocode);
}
