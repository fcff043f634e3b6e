/*
 * Looks up each split-fare participant's phone number in the device contacts and writes the found
 * name and thumbnail onto that participant. loadInBackground checks a cache map keyed by phone
 * before it calls lookupContact, so a number that appears twice is queried once. The holder and
 * the map are both changed in place and returned together. With the first constructor the map is
 * the caller's own object and keeps filling across loads.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ContactLookupData;
import unnamed.ContactLookupResult;
import unnamed.ContactMatch;
import unnamed.Logger;

/**
 * Async loader which does a number of lookups on device contact list to see if referenced phone numbers
 * are actually present on the device.
 *
 */
public class ContactLookupLoader extends BaseAsyncTaskLoader
{
	/**
	 * Set at the start of each lookupContact call and used only to log that call's duration.
	 */
	public long lastLookupTime;
	public SplitFareParticipantsHolder participantsHolder;//participants to lookup
	public HashMap<String, ContactMatch> lookupResults;
	public String logTag = "ContactLookupLoader";
	/**
	 * The map passed in here is written to by loadInBackground, not copied.
	 */
	public ContactLookupLoader(Context context, SplitFareParticipantsHolder participantsHolder, HashMap<String, ContactMatch> lookupResults)
	{
		super(context);
		this.participantsHolder = participantsHolder;
		this.lookupResults = lookupResults;
		
	}
	
	/**
	 * Wraps one number in a one-participant holder with an empty cache, so that number is always
	 * queried.
	 */
	public ContactLookupLoader(Context context, String phone)
	{
		super(context);
		participantsHolder = new SplitFareParticipantsHolder();
		
		SplitFareParticipant participant = new SplitFareParticipant();
		participant.setUsername(phone);
		participant.setPhone(phone);
		List<SplitFareParticipant> participants = new ArrayList<SplitFareParticipant>();
		participants.add(participant);
		this.participantsHolder.setParticipants(participants);
		
		
		
		lookupResults = new HashMap<>();
	}

	@Override
	public ContactLookupResult loadInBackground()
	{
		long t1 = System.currentTimeMillis();
		ContactLookupResult result = new ContactLookupResult();
		for (SplitFareParticipant p : participantsHolder.getParticipants())
		{
			// The cache key is the full phone string, while the query uses only its last 8
			// characters.
			if (!lookupResults.containsKey(p.getPhone()))
			{
				// The participant's own display name stays as the default when no contact row
				// matches.
				ContactMatch match = new ContactMatch();
				match.setDisplayName(p.getDisplayName());
				match = lookupContact(p.getPhone(), match);
				lookupResults.put(p.getPhone(), match);
				p.setImageUri(match.getImageUri());
				p.setUsername(match.getDisplayName());
				
			}
			else//take from the cache
			{
				p.setUsername(lookupResults.get(p.getPhone()).getDisplayName());
				p.setImageUri(lookupResults.get(p.getPhone()).getImageUri());
			}
		}
		result.setData(new ContactLookupData(participantsHolder, lookupResults));
		Logger.debug(logTag, "search contacts total time: " + (System.currentTimeMillis() - t1));
		return result;
	}
	public final ContactMatch lookupContact(String phone, ContactMatch match)
	{
		lastLookupTime = System.currentTimeMillis();
		
		//get last 8 digits
		int phoneLength = phone.length();
		// A number under 8 characters returns the match unchanged with no query. The phone must
		// not be null, since length() is called on it.
		if (phoneLength < 8)//too short
		{
			return match;
		}
		// For example, "+15550001234" has 12 characters, and substring(4) gives "50001234".
		phone = phone.substring(phoneLength - 8);
		
		// The suffix both filters the lookup URI and must end NUMBER in the LIKE filter. Only the
		// first row is read.
		Cursor cur = getContext().getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), new String[] { 
			    PhoneLookup.DISPLAY_NAME,
			    PhoneLookup._ID,
			    PhoneLookup.PHOTO_THUMBNAIL_URI
			},
			PhoneLookup.NUMBER + " LIKE ?",
			new String[] { "%" + phone }
		, null);
		// When the resolver returns a null cursor, the match keeps the values it came in with.
		if (cur != null)
		{
			if (cur.moveToFirst() == true)//exists
			{
				match.setDisplayName(cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
				match.setImageUri(cur.getString(cur.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI)));
			}
			cur.close();
		}
		
		Logger.debug(logTag, "search contact time: " + (System.currentTimeMillis() - lastLookupTime));
		return match;
	}
}
