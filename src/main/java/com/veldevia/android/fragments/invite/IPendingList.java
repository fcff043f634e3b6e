package com.veldevia.android.fragments.invite;

import com.veldevia.android.legacy.model.GTContact;

import java.util.HashMap;

/**
 * The host of the pending-invites list: it keeps the contacts' photo cache (phone to photo uri)
 * and hears which pending contact was tapped.
 */
public interface IPendingList {

    HashMap<String, String> getContactsImageCache();

    void onPendingContactClicked(GTContact contact);
}
