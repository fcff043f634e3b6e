package com.veldevia.android.legacy.loaders;

/**
 * Adds nothing, so it behaves as InviteContactsLoader, sending at most once per instance.
 */
public class ResendContactLoader extends InviteContactsLoader
{
	
}
