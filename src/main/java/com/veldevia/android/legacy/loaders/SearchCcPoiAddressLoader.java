/*
 * Searches points of interest and addresses for a term within a radius around a latitude and
 * longitude, using the user's token and search configuration. The list of matching geocodes is
 * returned as the result data. Unlike the reverse-geocoding loaders, it does not pass the result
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

public class SearchCcPoiAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public final SearchConfiguration searchConfiguration;
    public final double latitude;
    public final double longitude;
    /**
     * This is the only non-final input, so the term can be changed between loads while token,
     * position, radius and configuration stay fixed.
     */
    public String searchTerm;
    /**
     * The radius is passed to the service unchanged, and its unit is not fixed by this class.
     */
    public final int radius;
    public final String userToken;

    public SearchCcPoiAddressLoader(Context context, String userToken, String searchTerm, int radius, SearchConfiguration sc, double latitude, double longitude) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.searchTerm = searchTerm;
        this.searchConfiguration = sc;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.userToken = userToken;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<ArrayList<Geocode>> response = api.searchCcPoiAddress(userToken, searchTerm, radius, searchConfiguration, latitude, longitude);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
