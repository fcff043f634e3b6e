/*
 * Looks up addresses for a postcode in the background. It calls the geocode service's
 * searchPostCode with the stored postcode and configuration, then copies the response's status,
 * data and error into a LoaderResult.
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

public class SearchPostCodeAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String postCode;
    public final SearchConfiguration configuration;

    public SearchPostCodeAddressLoader(Context context, String postCode, SearchConfiguration config) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.postCode = postCode;
        this.configuration = config;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.searchPostCode(postCode, configuration);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        // Unlike the other search loaders here, the result is returned as is, without
        // processResult, so the configuration's result options are not applied.
        return result;
    }
}
