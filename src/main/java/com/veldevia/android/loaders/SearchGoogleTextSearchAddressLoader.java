/*
 * Runs a free-text place search for the typed text, biased by a destination point, on the loader's
 * background thread. The server's HTTP code, geocode list and throwable are copied into a
 * LoaderResponse. The response is then handed to the base class's checkOverQueryLimit with the
 * configuration's API value, and that method's return value becomes the result.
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

public class SearchGoogleTextSearchAddressLoader extends BaseAsyncTaskLoader {
	
	private final SearchConfiguration mSearchConfiguration;
	private IServerApi mServerApi = new ServerApi();
	private String mText;
	private final double mLat;
	private final double mLon;
	
	/**
	 * Same inputs as the nearby loader; only the server method called in loadInBackground differs.
	 */
	public SearchGoogleTextSearchAddressLoader(Context context, String text, SearchConfiguration configuration, double destinationLatitude, double destinationLongitude) {
		super(context);
		mText = text;
		mSearchConfiguration = configuration;
		mLat = destinationLatitude;
        mLon = destinationLongitude;
    }

	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
        // The returned BaseResponse is dereferenced directly, so searchGoogleTextSearch must not
        // return null.
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchGoogleTextSearch(mText, mSearchConfiguration, mLat, mLon);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return checkOverQueryLimit(response, mSearchConfiguration.getApi());

	}
}
