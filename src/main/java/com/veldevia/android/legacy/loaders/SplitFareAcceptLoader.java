/*
 * Accepts a split fare for a user and an order with one synchronous API call. The status, the
 * returned participants holder and the error are copied into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class SplitFareAcceptLoader extends BaseAsyncTaskLoader
{
	public ApiService api;
	public SplitFareAcceptLoader(Context context, String userId, long orderId)
	{
		super(context);
		api = new ApiServiceImpl();
		this.orderId = orderId;
		this.userId = userId;
	}
	
	public long orderId;
	public String userId;
	
	@Override
	public ContactLookupResult loadInBackground()
	{
		ContactLookupResult result = new ContactLookupResult();
		// The response must be non-null, because its getters are used directly.
		ServiceResponse<SplitFareParticipantsHolder> response = api.acceptSplitFare(userId, orderId);
		result.setStatus(response.getStatus());
		result.setData(response.getData());
		result.setError(response.getError());
		return result;
	}
	
}
