/*
 * Sends an invite request at most once per loader instance. The first load creates the result,
 * calls api.invite with the session token and the users JSON, and copies status, data and error
 * into the result. Each later load finds the result already set, logs a warning, and returns that
 * same object with no new request.
 */
package com.veldevia.android.legacy.loaders;

import com.veldevia.android.legacy.model.PendingInviteListHolder;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ContactLookupResult;
import unnamed.Logger;

public class InviteContactsLoader extends BaseAsyncTaskLoader
{
	public ContactLookupResult result;//once sent, do not send anymore!
	public ApiService api;
	public String sessionToken;
	public String inviteId;
	
	@Override
	public ContactLookupResult loadInBackground()
	{
		if (result == null)
		{
			result = new ContactLookupResult();
			// The users JSON given to the public constructor is held in inviteId.
			ServiceResponse<PendingInviteListHolder> response = api.invite(sessionToken, inviteId);
			if (response == null)
			{
				// A null response returns null rather than a result.
				return null;
			}
			result.setStatus(response.getStatus());
			result.setData(response.getData());
			result.setError(response.getError());
		}
		else
		{
			Logger.warn("GT/InviteContactsLoader", "Post request was already sent, double send was prevented");
		}
		return result;
	}
	
	protected InviteContactsLoader()
	{
		super(null);
	}

	/** Sends the picked contacts (the users' JSON list) with the session's token. */
	public InviteContactsLoader(android.content.Context context, String usersJson, String sessionToken)
	{
		super(context);
		this.api = new unnamed.ApiServiceImpl();
		this.inviteId = usersJson;
		this.sessionToken = sessionToken;
	}
	
}
