/*
 * Serializable pair of a pending reward count and a list of contacts, both set once in the
 * constructor.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.model.GTContact;

import java.io.Serializable;
import java.util.ArrayList;

public class PendingInviteListHolder implements Serializable {

    private static final long serialVersionUID = -6654411048422520676L;
    private int pendingReward;
    private ArrayList<GTContact> users;

    public PendingInviteListHolder(int pendingReward, ArrayList<GTContact> contacts) {
        this.pendingReward = pendingReward;
        // The list is stored by reference, so changes to the caller's list show through getUsers.
        this.users = contacts;
	}

    public int getPendingReward() {
        return pendingReward;
    }

    public ArrayList<GTContact> getUsers() {
        return users;
    }
}
