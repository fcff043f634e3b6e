/*
 * Runs a text search around a given point in the background. The constructor stores the query,
 * configuration and coordinates. loadInBackground sends them to the geocode service's textSearch
 * call, copies status, data and error into a LoaderResult, and returns what processResult makes of
 * it using the configuration's result options.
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

public class SearchGoogleTextSearchAddressLoader extends BaseAsyncTaskLoader {
    /**
     * Created as a DefaultGeocodeService by the constructor; it is public and not final, so
     * another GeocodeService can be set before the load starts.
     */
    public GeocodeService geocodeService;
    public String query;
    public final SearchConfiguration configuration;
    public final double latitude;
    public final double longitude;

    public SearchGoogleTextSearchAddressLoader(Context context, String query, SearchConfiguration configuration, double latitude, double longitude) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.query = query;
        this.configuration = configuration;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.textSearch(query, configuration, latitude, longitude);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return processResult(result, configuration.getResultOptions());
    }
}
