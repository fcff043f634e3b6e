/*
 * Sends a user update to the server off the main thread, choosing one of three updateUser
 * overloads from the keys in the first Bundle. It then copies the call's HTTP code, body and
 * throwable into a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.User;

public class UpdateUserTask extends AsyncTask<Bundle, Void, LoaderResponse> {

	@Override
	protected LoaderResponse doInBackground(Bundle... params) {

		IServerApi mServerApi = new ServerApi();

		LoaderResponse response = new LoaderResponse();

		Bundle bundle = params[0];

		BaseResponse<Object> apiResponse;

		// If both keys are present, the User-plus-promo overload is used, and user alone drops
		// promo. With no user, phone and promo are read instead, and a missing promo reads as
		// false.
		if (bundle.containsKey("promo") && bundle.containsKey("user"))
			apiResponse = mServerApi.updateUser((User) bundle.getSerializable("user"), bundle.getBoolean("promo"));
		else if (bundle.containsKey("user"))
			apiResponse = mServerApi.updateUser((User) bundle.getSerializable("user"));
		else
			apiResponse = mServerApi.updateUser(bundle.getString("phone"), bundle.getBoolean("promo"));

		response.setHttpCode(apiResponse.getHttpCode());
		response.setData(apiResponse.getBody());
		response.setThrowable(apiResponse.getThrowable());

		return response;
	}
}
