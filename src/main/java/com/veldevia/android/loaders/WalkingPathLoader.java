/*
 * Requests a walking route between a pickup point and a stop from the server in the background and
 * returns its raw body, HTTP code and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.os.Parcelable;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.google.android.gms.maps.model.LatLng;

public class WalkingPathLoader extends BaseAsyncTaskLoader {
	
	private IServerApi mServerApi;
	private LatLng mPickupLocation;
	private LatLng mStopLocation;

	/**
	 * Both Parcelable arguments are cast to LatLng here, so passing any other Parcelable type
	 * throws ClassCastException at construction.
	 */
	public WalkingPathLoader(Context context, Parcelable pickupLatLng, Parcelable stopLatLng) {
		super(context);
		mPickupLocation = (LatLng) pickupLatLng;
		mStopLocation = (LatLng) stopLatLng;
		mServerApi = new ServerApi();
	}
	
	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
		// The fixed string "walking" is the first argument on every call.
		BaseResponse<Object> data = mServerApi.getWalkingPath("walking", mPickupLocation, mStopLocation);
		response.setHttpCode(data.getHttpCode());
		response.setData(data.getBody());
		response.setThrowable(data.getThrowable());
		
		return response;
	}
}
