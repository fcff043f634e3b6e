/*
 * Fills in display names and photo URIs for split-fare participants by looking their phone numbers
 * up in the device contacts. A map keyed by phone number serves as a cache shared with the caller.
 * loadInBackground walks the participants and queries the contacts provider only for numbers not
 * yet cached. It stores each result in the map and returns the updated participants and the cache
 * in a ContactsLookupHolder. The second constructor wraps a single phone number into a
 * one-participant holder with an empty cache.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.ContactDetailsHolder;
import com.veldevia.android.model.splitfare.ContactsLookupHolder;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactLookupLoader extends BaseAsyncTaskLoader {
    private String TAG = "ContactLookupLoader";
    private HashMap<String, ContactDetailsHolder> mCacheDetails;
    private SplitFareParticipantsHolder mParticipantsHolder;
    /**
     * Start time of the latest single contact query, kept only to log how long that query took.
     */
    private long contactStartTime;

    public ContactLookupLoader(Context context, SplitFareParticipantsHolder participantsHolder, HashMap<String, ContactDetailsHolder> cacheDetails) {
        super(context);
        this.mParticipantsHolder = participantsHolder;
        this.mCacheDetails = cacheDetails;
    }

    public ContactLookupLoader(Context context, String phone) {
        super(context);
        mParticipantsHolder = new SplitFareParticipantsHolder();
        SplitFareParticipant splitFareParticipant = new SplitFareParticipant();
        // The phone doubles as the username, so the participant has a name even when no contact
        // matches.
        splitFareParticipant.setUsername(phone);
        splitFareParticipant.setPhone(phone);
        List<SplitFareParticipant> result = new ArrayList<>();
        result.add(splitFareParticipant);
        mParticipantsHolder.setParticipants(result);
        mCacheDetails = new HashMap<>();
    }

    @Override
    public LoaderResponse loadInBackground() {
        long startTime = System.currentTimeMillis();

        LoaderResponse loaderResponse = new LoaderResponse();
        ContactDetailsHolder tempNameImageHolder;
        List<SplitFareParticipant> participants = mParticipantsHolder.getParticipants();
        for (SplitFareParticipant participant : participants) {
            // A cached phone is never queried again. A miss is cached too, so a number with no
            // matching contact keeps its display name on later runs without a new query.
            if (!mCacheDetails.containsKey(participant.getPhone())) {
                tempNameImageHolder = new ContactDetailsHolder();
                // Seeding the holder with the participant's display name means a skipped or empty
                // lookup still returns that name.
                tempNameImageHolder.setName(participant.getDisplayName());
                tempNameImageHolder = getContactDetails(participant.getPhone(), tempNameImageHolder);
                mCacheDetails.put(participant.getPhone(), tempNameImageHolder);
                participant.setImageUri(tempNameImageHolder.getImage());
                participant.setUsername(tempNameImageHolder.getName());
            } else {
                // These setters change participant objects inside the holder the caller passed in,
                // not copies.
                participant.setUsername(mCacheDetails.get(participant.getPhone()).getName());
                participant.setImageUri(mCacheDetails.get(participant.getPhone()).getImage());
            }
        }

        ContactsLookupHolder lookupHolder = new ContactsLookupHolder(
                mParticipantsHolder,
                mCacheDetails                );
        loaderResponse.setData(lookupHolder);
        Logger.d(TAG, "search contacts total time: " + (System.currentTimeMillis() - startTime));
        return loaderResponse;
    }

    private ContactDetailsHolder getContactDetails(String number, ContactDetailsHolder contactDetailsHolder) {
        contactStartTime = System.currentTimeMillis();
        // Only the last eight characters are matched, with a LIKE pattern ending in them, so a
        // country prefix makes no difference. For example, "+15550001234" becomes "50001234" and
        // matches "%50001234". Numbers shorter than eight characters skip the query, and the
        // holder is returned unchanged.
        int len = number.length();
        if (len >= 8) {
            number = number.substring(len - 8);
            Cursor cursor = getContext().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI}, ContactsContract.PhoneLookup.NUMBER + " LIKE ?",
                    new String[]{"%" + number}, null);
            if (cursor != null) {
                // Only the first row is read, so if several contacts end in the same digits, the
                // one the provider returns first wins.
                if (cursor.moveToFirst()) {
                    contactDetailsHolder.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    contactDetailsHolder.setImage(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                }
                cursor.close();
            }
            Logger.d(TAG, "search contact time: " + (System.currentTimeMillis() - contactStartTime));
        }
        return contactDetailsHolder;
    }

}
