/*
 * Invites a list of phone numbers to a user's split fare on an order through one API call. The
 * status, the updated participants holder and the error are copied into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import java.util.ArrayList;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class SplitFareInviteLoader extends BaseAsyncTaskLoader
{
	public ApiService api;
	public SplitFareInviteLoader(Context context, String userId, long orderId, ArrayList<String> phoneNumbers)
	{
		super(context);
		api = new ApiServiceImpl();
		this.orderId = orderId;
		this.userId = userId;
		this.phoneNumbers = phoneNumbers;
	}
	
	public long orderId;
	/**
	 * This is the caller's list itself, not a copy, so edits made before the load reach the
	 * request.
	 */
	public ArrayList<String> phoneNumbers;
	public String userId;
	
	@Override
	public ContactLookupResult loadInBackground()
	{
		ContactLookupResult result = new ContactLookupResult();
		ServiceResponse<SplitFareParticipantsHolder> response = api.inviteToSplitFare(userId, orderId, phoneNumbers);
		result.setStatus(response.getStatus());
		result.setData(response.getData());
		result.setError(response.getError());
		return result;
	}
	
}
