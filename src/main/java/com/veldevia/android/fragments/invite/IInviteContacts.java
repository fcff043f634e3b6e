package com.veldevia.android.fragments.invite;

import com.veldevia.android.legacy.model.GTContact;

import java.util.ArrayList;

/**
 * The host of the contact picker: it holds the contacts to show and sends the invites to the ones
 * the user picked.
 */
public interface IInviteContacts {

    ArrayList<GTContact> getContacts();

    void sendInvites(ArrayList<GTContact> contacts);
}
