/*
 * Sends a ride's new destination to the server on a loader's background thread and puts the HTTP
 * code, body and any throwable into a LoaderResponse. The location is also added to the recent
 * geocodes in PersistentStorage, but only when the call recorded no throwable and isHttpOk reports
 * success.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;

public class UpdateDestinationLoader extends BaseAsyncTaskLoader {

	private int rideId;
	private Geocode location;
	private final String userPhone;
	private final ServerApi mServerApi = new ServerApi();

	public UpdateDestinationLoader(Context context, String userPhone, int rideId, Geocode location) {
		super(context);
		this.userPhone = userPhone;
		this.rideId = rideId;
		this.location = location;
	}

	@Override
	public LoaderResponse loadInBackground() {

		LoaderResponse response = new LoaderResponse();
		BaseResponse<Object> data = mServerApi.updateDestination(userPhone, rideId, location);
		response.setHttpCode(data.getHttpCode());
		response.setData(data.getBody());
		response.setThrowable(data.getThrowable());

		try {
			// Any exception from the storage step is caught and dropped here, so the returned
			// response reflects only the server call.
			if (data.getThrowable() == null && data.isHttpOk()) {
				final PersistentStorage persistentStorage = PersistentStorage.getInstance();
				persistentStorage.addGeocodeToRecents(location);
			}
		} catch (Exception e) {
		}

		return response;
	}
}
