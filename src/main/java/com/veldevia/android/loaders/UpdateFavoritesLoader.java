/*
 * Sends an updated favorite geocode for a phone number to the server in the background and returns
 * a LoaderResponse. On success the caller gets back the favorite it sent rather than the server
 * body, so it can update its own list with that object.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.LoaderResponse;

public class UpdateFavoritesLoader extends BaseAsyncTaskLoader {
	private String userPhone;
	private FavoriteGeocode favorite;
	private IServerApi mServerApi; 
	
	public UpdateFavoritesLoader(Context context, String userPhone, FavoriteGeocode favoriteGeocode) {
		super(context);
		mServerApi = new ServerApi();
		this.userPhone = userPhone;
		this.favorite = favoriteGeocode;
	}
	
	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
		BaseResponse<Object> data = mServerApi.updateFavorite(userPhone, favorite);
		
		response.setHttpCode(data.getHttpCode());
		// Success here means only that no throwable was recorded; the HTTP code is not checked, so
		// a non-OK status without a throwable still yields the favorite as data.
		if (data.getThrowable() == null) {
			response.setData(favorite); 
		}
		else {
			response.setData(data.getBody()); 
		}
		
		response.setThrowable(data.getThrowable());
		return response;
	}
}
