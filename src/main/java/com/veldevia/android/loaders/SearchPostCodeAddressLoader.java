/*
 * Sends a post-code search for the given text and configuration to the server on the loader
 * thread. The HTTP code, geocode list and throwable are returned in a LoaderResponse.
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

public class SearchPostCodeAddressLoader extends BaseAsyncTaskLoader {
	
	private final SearchConfiguration mSearchConfiguration;
	private IServerApi mServerApi = new ServerApi();
	private String mText;
	
	public SearchPostCodeAddressLoader(Context context, String text, SearchConfiguration configuration) {
		super(context);
		mText = text;
		mSearchConfiguration = configuration;
    }
	
    @Override
    public LoaderResponse loadInBackground() {
    	LoaderResponse response = new LoaderResponse();
        // The returned BaseResponse is dereferenced directly, so searchPostCode must not return
        // null.
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchPostCode(mText, mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        // Unlike the Google search loaders, this result is returned directly and is not passed
        // through checkOverQueryLimit.
        return response;
    }
}
