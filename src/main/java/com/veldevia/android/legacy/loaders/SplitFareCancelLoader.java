/*
 * Cancels a user's split fare on an order, with a reason string, through one synchronous API call.
 * The status, the participants holder and the error are copied into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class SplitFareCancelLoader extends BaseAsyncTaskLoader
{
	public ApiService api;
	public SplitFareCancelLoader(Context context, String userId, long orderId, String reason)
	{
		super(context);
		api = new ApiServiceImpl();
		this.orderId = orderId;
		this.userId = userId;
		this.reason = reason;
	}
	
	public long orderId;
	public String reason;
	
	public String userId;
	
	@Override
	public ContactLookupResult loadInBackground()
	{
		ContactLookupResult result = new ContactLookupResult();
		// The reason is passed through exactly as given to the constructor, null included.
		ServiceResponse<SplitFareParticipantsHolder> response = api.cancelSplitFare(userId, orderId, reason);
		result.setStatus(response.getStatus());
		result.setData(response.getData());
		result.setError(response.getError());
		return result;
	}
	
}
