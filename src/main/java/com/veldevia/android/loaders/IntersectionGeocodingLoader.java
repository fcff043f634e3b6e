/*
 * Resolves a coordinate to a Geocode through the server's intersection geocoding call and returns
 * it in a LoaderResponse. The response is then run through the inherited checkOverQueryLimit
 * together with the search configuration's API setting. Whatever that method returns is what the
 * caller receives.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;

public class IntersectionGeocodingLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private double lat, lng;
    private final SearchConfiguration mSearchConfiguration;

    public IntersectionGeocodingLoader(Context context, double lat, double lng, SearchConfiguration searchConfiguration)
    {
        super(context);
        this.lat = lat;
        this.lng = lng;
        this.mSearchConfiguration = searchConfiguration;
    }
    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<Geocode> data = mServerApi.intersectionsGeocoding(lat, lng, this.mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        // The search configuration must not be null, since getApi is called on it here after the
        // request has already gone out.
        return checkOverQueryLimit(response,mSearchConfiguration.getApi());
    }
}
