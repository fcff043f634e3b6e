/*
 * Resolves a typed address through the server's geocoding validation in the background, passing
 * the search configuration and whether house numbers are excluded. The HTTP code, geocode list and
 * throwable are set on a LoaderResponse. That response is then passed, with the configuration's
 * API, to checkOverQueryLimit from the base loader.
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

public class ValidateGeocodingAddressLoader extends BaseAsyncTaskLoader {

	private final SearchConfiguration mSearchConfiguration;
	
	private IServerApi mServerApi;
	/**
	 * Forwarded unchanged as the third argument of the validation call.
	 */
	private boolean mExcludeHouseNumber;
	private String title;

	public ValidateGeocodingAddressLoader(Context context, String searchName, SearchConfiguration category, boolean excludeHouseNumber) {
		super(context);
		mExcludeHouseNumber = excludeHouseNumber;
		mServerApi = new ServerApi();
		this.title = searchName;
		mSearchConfiguration = category;
	}

	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
		
		BaseResponse<ArrayList<Geocode>> data = mServerApi.validateGoogleGeocodeing(title, mSearchConfiguration, mExcludeHouseNumber);
		
		response.setHttpCode(data.getHttpCode());
		response.setData(data.getBody());
		response.setThrowable(data.getThrowable());
		
		// The caller receives whatever checkOverQueryLimit returns, which need not be the object
		// built above.
		return checkOverQueryLimit(response, mSearchConfiguration.getApi());
	}
}
