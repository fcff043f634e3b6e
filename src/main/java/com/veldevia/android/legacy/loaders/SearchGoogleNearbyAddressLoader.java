/*
 * Searches for places near a point in the background. The query, search configuration and
 * latitude/longitude given to the constructor are passed to the geocode service's searchNearby
 * call. The response's status, data and error become a LoaderResult, which processResult then
 * shapes with the configuration's result options.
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

public class SearchGoogleNearbyAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String query;
    public final SearchConfiguration configuration;
    public final double latitude;
    public final double longitude;

    public SearchGoogleNearbyAddressLoader(Context context, String query, SearchConfiguration config, double latitude, double longitude) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.query = query;
        this.configuration = config;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        // Latitude and longitude are fixed at construction, so searching around a different
        // position needs a new loader.
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.searchNearby(query, configuration, latitude, longitude);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return processResult(result, configuration.getResultOptions());
    }
}
