package com.veldevia.android.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.LoaderResponse;

import java.io.InputStream;
import java.net.URL;

/**
 * Uploads the picture of a social account as the user's picture: the picture is read from its
 * URL ("picture") and sent for the user's phone ("phone"), as UploadPictureTask sends a bitmap.
 * The response data is the uploaded picture's URL.
 */
public class UploadSocialPictureTask extends AsyncTask<Bundle, Void, LoaderResponse> {

	@Override
	protected LoaderResponse doInBackground(Bundle... params) {
		LoaderResponse response = new LoaderResponse();
		Bundle paramsBundle = params[0];
		String phone = (String) paramsBundle.getSerializable("phone");
		String pictureUrl = (String) paramsBundle.getSerializable("picture");

		Bitmap picture;
		try {
			InputStream in = new URL(pictureUrl).openStream();
			try {
				picture = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			response.setThrowable(new ApiException(0, e.getMessage(), pictureUrl));
			return response;
		}
		if (picture == null) {
			response.setThrowable(new ApiException(0, "No picture at " + pictureUrl, pictureUrl));
			return response;
		}

		IServerApi serverApi = new ServerApi();
		BaseResponse<String> apiResponse = serverApi.uploadPicture(phone, picture);
		response.setHttpCode(apiResponse.getHttpCode());
		response.setData(apiResponse.getBody());
		response.setThrowable(apiResponse.getThrowable());
		return response;
	}
}
