package com.veldevia.android.legacy.loaders;

/**
 * Adds nothing, so it behaves as InviteContactsLoader, sending at most once per instance.
 */
public class ResendContactLoader extends InviteContactsLoader
{
	public long contactId;

	/** Sends the invite again to the one contact (the same request, as the old twin). */
	public ResendContactLoader(android.content.Context context, String usersJson, long contactId, String sessionToken)
	{
		super(context, usersJson, sessionToken);
		this.contactId = contactId;
	}
}
