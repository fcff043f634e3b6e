/*
 * Runs a text place search for a phone number, biased by a latitude, a longitude, an int source
 * and a search configuration. It returns the server's list of Geocode results with the HTTP code
 * and error in a LoaderResponse.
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

public class SearchCcPoiAddressLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String mText;
    private final SearchConfiguration mSearchConfiguration;
    private final double mLat;
    private final double mLon;
    /**
     * mSource is passed as-is to the search call; this class does not check its value.
     */
    private final int mSource;
    private final String mPhone;

    public SearchCcPoiAddressLoader(Context context, String phone, String text, int source, SearchConfiguration searchConfiguration, double lat, double lon) {
        super(context);

        mServerApi = new ServerApi();
        mText = text;
        mSearchConfiguration = searchConfiguration;
        mLat = lat;
        mLon = lon;
        mSource = source;
        mPhone = phone;
    }

    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // Unlike the reverse-geocoding and Google-based loaders, this result is returned without
        // passing through checkOverQueryLimit.
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchCcPoiSearch(mPhone, mText, mSource, mSearchConfiguration, mLat, mLon);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
