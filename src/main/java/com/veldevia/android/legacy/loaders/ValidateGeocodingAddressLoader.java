/*
 * Validates an address query in the background. The query, configuration and strictMatch flag go
 * to the geocode service's validateAddress, and the response becomes a LoaderResult shaped by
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

public class ValidateGeocodingAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String query;
    public final SearchConfiguration configuration;
    public boolean strictMatch = false;

    public ValidateGeocodingAddressLoader(Context context, String query, SearchConfiguration config, boolean strictMatch) {
        super(context);

        this.strictMatch = strictMatch;
        geocodeService = new DefaultGeocodeService();
        this.query = query;
        this.configuration = config;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        // The last argument is false here, while the postcode validation loader calls the same
        // method with true and with strictMatch false.
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.validateAddress(query, configuration, strictMatch, false);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return processResult(result, configuration.getResultOptions());
    }
}
