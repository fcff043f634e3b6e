/*
 * Searches addresses for a term near a latitude and longitude through the service's Foursquare
 * search, with no user token. The geocode list is returned as the result data, without going
 * through processResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.ArrayList;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class SearchFoursquareAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public final SearchConfiguration searchConfiguration;
    public final double latitude;
    public final double longitude;
    /**
     * This is the only non-final input, so the term can change between loads while position and
     * configuration stay fixed.
     */
    public String searchTerm;

    public SearchFoursquareAddressLoader(Context context, String searchTerm, SearchConfiguration sc, double latitude, double longitude) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.searchTerm = searchTerm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.searchConfiguration = sc;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<ArrayList<Geocode>> response = api.searchFoursquareAddress(searchTerm, searchConfiguration, latitude, longitude);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
