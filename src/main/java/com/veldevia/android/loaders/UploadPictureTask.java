package com.veldevia.android.loaders;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

/**
 * This task is responsible for uploading user picture to the server.
 */
public class UploadPictureTask extends AsyncTask<Bundle, Void, LoaderResponse> {

	@Override
	protected LoaderResponse doInBackground(Bundle... params) {
		IServerApi mServerApi = new ServerApi();

		LoaderResponse response = new LoaderResponse();

		// Only the first bundle is read. It must carry the "phone" string and the "picture"
		// Bitmap.
		Bundle paramsBundle = params[0];

		// Send api request for uploading the picture
		BaseResponse<String> apiResponse = mServerApi.uploadPicture(paramsBundle.getString("phone"), (Bitmap) paramsBundle.getParcelable("picture"));

		// Create loader response
		response.setHttpCode(apiResponse.getHttpCode());
		response.setData(apiResponse.getBody());
		response.setThrowable(apiResponse.getThrowable());

		return response;
	}
}
