/*
 * Runs an address autocomplete request in the background. The constructor stores the query, search
 * configuration and a latitude/longitude pair. loadInBackground passes them to the geocode
 * service, copies the response's status, data and error into a LoaderResult, and hands it to
 * processResult with the configuration's result options.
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

public class SearchGoogleAutocompleteAddressLoader extends BaseAsyncTaskLoader {

    /**
     * Set to a DefaultGeocodeService by the constructor; being public and not final, it can be
     * replaced before the load runs.
     */
    public GeocodeService geocodeService;
    public String query;
    public final SearchConfiguration configuration;
    public final double latitude;
    public final double longitude;

    public SearchGoogleAutocompleteAddressLoader(Context context, String query, SearchConfiguration config, double latitude, double longitude) {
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
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.autocompleteAddress(query, configuration, latitude, longitude);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return processResult(result, configuration.getResultOptions());
    }
}
