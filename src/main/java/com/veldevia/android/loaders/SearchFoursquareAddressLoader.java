/*
 * Searches for places matching the given text near a latitude and longitude under a search
 * configuration. The resulting Geocode list, HTTP code and error are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;

import java.util.ArrayList;

public class SearchFoursquareAddressLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String mText;
    private final SearchConfiguration mSearchConfiguration;
    private final double mLat;
    private final double mLon;

    public SearchFoursquareAddressLoader(Context context, String text, SearchConfiguration searchConfiguration, double lat, double lon) {
        super(context);

        mServerApi = new ServerApi();
        mText = text;
        mLat = lat;
        mLon = lon;
        mSearchConfiguration = searchConfiguration;
    }

    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // No query-limit check follows, so the response goes back exactly as it was built from the
        // API result.
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchFoursquare(mText, mSearchConfiguration, mLat, mLon);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
