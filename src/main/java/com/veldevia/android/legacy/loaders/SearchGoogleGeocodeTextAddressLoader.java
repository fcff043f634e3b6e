/*
 * Geocodes free text in the background. The query and search configuration go to the geocode
 * service's geocodeText call, and its status, data and error are copied into a LoaderResult that
 * is then run through processResult with the configuration's result options.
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

public class SearchGoogleGeocodeTextAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String query;
    /**
     * Final and set once by the constructor; the same object is used both for the request and for
     * the result options.
     */
    public final SearchConfiguration configuration;

    public SearchGoogleGeocodeTextAddressLoader(Context context, String query, SearchConfiguration config) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.query = query;
        this.configuration = config;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.geocodeText(query, configuration);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return processResult(result, configuration.getResultOptions());
    }
}
