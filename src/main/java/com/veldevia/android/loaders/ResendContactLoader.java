/*
 * Extends the invite-contacts loader, passing it the same JSON and phone inputs, and keeps one
 * extra contact id field.
 */
package com.veldevia.android.loaders;

import android.content.Context;

public class ResendContactLoader extends InviteContactsLoader {

    private long contactId;

    public ResendContactLoader(Context context, String usersJson, long contactId, String phone) {
        super(context, usersJson, phone);
        this.contactId = contactId;
    }

}
