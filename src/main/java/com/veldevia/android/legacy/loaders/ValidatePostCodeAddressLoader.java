/*
 * Validates a postcode in the background through the geocode service's validateAddress. The house
 * number is not part of that request, so it is written afterwards into the first returned address.
 * The response is then copied into a LoaderResult and run through processResult with the
 * configuration's result options.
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

public class ValidatePostCodeAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String postCode;
    public final SearchConfiguration configuration;
    public String houseNumber;

    public ValidatePostCodeAddressLoader(Context context, String postCode, SearchConfiguration config, String houseNumber) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.postCode = postCode;
        this.configuration = config;
        this.houseNumber = houseNumber;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<ArrayList<Geocode>> response = geocodeService.validateAddress(postCode, this.configuration, false, true);
        if (response != null) {
            try {
                // Only the first address gets the house number. A null or empty list is left
                // alone, and any exception from setting it is swallowed, so the load still
                // completes.
                if (response.getData() != null && response.getData().size() > 0)
                    response.getData().get(0).setHouse(houseNumber);
            } catch (Exception ex) { }
        }
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return processResult(result, this.configuration.getResultOptions());
    }
}
