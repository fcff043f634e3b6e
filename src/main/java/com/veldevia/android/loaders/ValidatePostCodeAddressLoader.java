/*
 * Validates an address through the same server geocoding call as the plain address validation,
 * with house numbers never excluded, then stamps a known postcode onto the first result. The
 * postcode replaces whatever zip the server gave that top match, and later matches keep theirs.
 * The response then goes through checkOverQueryLimit like the other geocoding loaders.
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

public class ValidatePostCodeAddressLoader extends BaseAsyncTaskLoader {
	
	private final SearchConfiguration mSearchConfiguration;
	private String title;
	private String mPostCode;
	private IServerApi mServerApi;

	public ValidatePostCodeAddressLoader(Context context, String searchName, SearchConfiguration category, String postCode) {
		super(context);
		mServerApi = new ServerApi();
		this.title = searchName;
		mSearchConfiguration = category;
		mPostCode = postCode;
	}

	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
		
		// Passing false means house numbers are kept in the search.
		BaseResponse<ArrayList<Geocode>> data = mServerApi.validateGoogleGeocodeing(title, mSearchConfiguration, false);
		
		// A null or empty body leaves nothing to stamp, and any exception from the setter is
		// ignored so the response is still built.
		if (data != null) {
			try {
				if (data.getBody() != null && data.getBody().size() > 0) {
					data.getBody().get(0).setZip(mPostCode);
				}				
			}
			catch (Exception e) {
				
			}
		}
	
		response.setHttpCode(data.getHttpCode());
		response.setData(data.getBody());
		response.setThrowable(data.getThrowable());
		
		return checkOverQueryLimit(response, mSearchConfiguration.getApi());
	}
}
