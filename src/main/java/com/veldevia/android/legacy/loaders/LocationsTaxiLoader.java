/*
 * Asks the geocode service for taxi locations matching a text query, with or without details, and
 * tags the request with the caller's timestamp. All three values are stored as given and sent
 * unchanged. loadInBackground copies the service's status, data and error into a new LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

public class LocationsTaxiLoader extends BaseAsyncTaskLoader {

    public String query;
    public boolean includeDetails;
    public long timestamp;

    public GeocodeService api = new DefaultGeocodeService();

    public LocationsTaxiLoader(Context context, String query, boolean includeDetails,
                               long timestamp) {

        super(context);

        this.query = query;
        this.includeDetails = includeDetails;
        this.timestamp = timestamp;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        ServiceResponse<Object> response = api.getTaxiLocations(query, includeDetails, timestamp);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
