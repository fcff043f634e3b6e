/*
 * Loads the balance for one phone number from the server in the loader's background pass, and
 * wraps the HTTP code, Double body and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class UserBalanceLoader extends BaseAsyncTaskLoader {

	private IServerApi mServerApi;
	private String userPhone;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 * @param userPhone
	 *            user phone
	 */
	public UserBalanceLoader(Context context, String userPhone) {
		super(context);
		// One ServerApi is built here and reused by every loadInBackground call on this loader.
		mServerApi = new ServerApi();
		this.userPhone = userPhone;
	}

	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();

		BaseResponse<Double> apiResponse = mServerApi.getUserBalance(userPhone);

		response.setHttpCode(apiResponse.getHttpCode());
		response.setData(apiResponse.getBody());
		response.setThrowable(apiResponse.getThrowable());

		return response;
	}
}
