package com.veldevia.android.model.splitfare;

import java.util.HashMap;

/**
 * Data holder class for contacts lookup
 */
public class ContactsLookupHolder {

    private SplitFareParticipantsHolder mParticipantsHolder;
    private HashMap<String, ContactDetailsHolder> mCacheDetails;

    /**
     * Keeps the given holder and map themselves, not copies. getCacheDetails returns that same
     * map, so changes made through either reference are shared.
     */
    public ContactsLookupHolder(SplitFareParticipantsHolder participantsHolder, HashMap<String, ContactDetailsHolder> cacheDetails){
        this.mParticipantsHolder = participantsHolder;
        this.mCacheDetails = cacheDetails;
    }

    /**
     * Return contacts details container
     * @return SplitFareParticipantsHolder
     */
    public SplitFareParticipantsHolder getParticipantsHolder(){
        return mParticipantsHolder;
    }

    /**
     * Returns details of the contacts
     * @return HashMap<String, ContactDetailsHolder>
     */
    public HashMap<String, ContactDetailsHolder> getCacheDetails(){
        return mCacheDetails;
    }
}
