/*
 * Serializable pair of a pending reward count and the invited users list, both set once by the
 * constructor; the list is kept as given.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PendingInviteListHolder implements Serializable
{
	private static final long serialVersionUID = -6654411048422520676L;
	private int pendingReward;
	private ArrayList<GTContact> users;
	
	public PendingInviteListHolder(int pendingReward, ArrayList<GTContact> users)
	{
		super();
		this.pendingReward = pendingReward;
		this.users = users;
	}
}
