package unnamed;

import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;

/**
 * The host of the address edit pages (fragments/search/EditAddressFragment): what a page reports
 * to it (loaded, its title, whether done may show, the address, favourite or flight it picked) and
 * what it asks of it (the page count, the unrecognized-address state).
 */
public interface FragmentRefreshListener {

    void onPageLoaded();

    void setToolbarTitle(String title);

    int getPageCount();

    void setUnrecognizedAddress(boolean unrecognizedAddress);

    void setDoneVisible(Boolean visible);

    void onGeocodeChosen(Geocode geocode);

    void onGeocodeSelected(Geocode geocode);

    void onFavoriteChosen(FavoriteGeocode favoriteGeocode);

    void onFlightInfoSelected(FlightInformation flightInfo);
}
