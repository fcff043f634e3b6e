/*
 * Turns a latitude and longitude into a Geocode through the server API under the given search
 * configuration, and wraps the code, body and error in a LoaderResponse. That response is then
 * passed to checkOverQueryLimit together with the configuration's API value, and the check's
 * result is what the caller receives.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;

public class ReverseGeocodingLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private double lat;
    private double lng;
    private final SearchConfiguration mSearchConfiguration;

    public ReverseGeocodingLoader(Context context, double lat, double lng, SearchConfiguration searchConfiguration) {
        super(context);
        mServerApi = new ServerApi();
        this.lat = lat;
        this.lng = lng;
        mSearchConfiguration = searchConfiguration;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        BaseResponse<Geocode> data = mServerApi.reverseGeocoding(lat, lng, mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        // mSearchConfiguration must be non-null here, since both the request above and this check
        // read it.
        return checkOverQueryLimit(response, mSearchConfiguration.getApi());
    }
}
