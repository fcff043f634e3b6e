/*
 * Fetches details for one place, identified by a reference and a place id, and returns a single
 * Geocode in a LoaderResponse after the inherited query-limit check.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;

public class SearchGoogleDetailsAddressLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String mReference;
    private String mPlaceId;
    private SearchConfiguration mSearchConfiguration;

    public SearchGoogleDetailsAddressLoader(Context context, String reference, String placeID, SearchConfiguration searchConfiguration) {
        super(context);
        mServerApi = new ServerApi();
        mReference = reference;
        mPlaceId = placeID;
        mSearchConfiguration = searchConfiguration;
    }

    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // Both identifiers are passed together, and this class does not check that either one is
        // set.
        BaseResponse<Geocode> data = mServerApi.searchGoogleDetailsSearch(mReference, mPlaceId,mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return checkOverQueryLimit(response, mSearchConfiguration.getApi());
    }
}
