/*
 * Geocodes a free-text title into a list of Geocode matches under the given search configuration.
 * The list is returned in a LoaderResponse after the inherited query-limit check.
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

public class SearchGoogleGeocodeTextAddressLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String title;
    private final SearchConfiguration mSearchConfiguration;

    public SearchGoogleGeocodeTextAddressLoader(Context context, String title, SearchConfiguration category) {
        super(context);
        mServerApi = new ServerApi();
        this.title = title;
        mSearchConfiguration = category;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchGoogleGeocodeWithText(title, mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        // The reverse-geocoding, autocomplete and details loaders end the same way, passing the
        // configuration's API value as the second argument.
        return checkOverQueryLimit(response, mSearchConfiguration.getApi());
    }
}
