/*
 * A pickup zone whose groups Gson reads from the "groups" key and getGroups exposes as a
 * MandatoryPickupList.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MandatoryPickupZone extends MandatoryPickupBase {
	private static final long serialVersionUID = -1777580894686815682L;

	private MandatoryPickupList<MandatoryPickupGroup> mGroups;

	@SerializedName("groups")
	private ArrayList<MandatoryPickupGroup> mGroupsOrigin;

	/**
	 * Caches the wrapped list only once it is non-empty. The cached list holds the same group
	 * objects as mGroupsOrigin, and a null or empty origin gives a new empty list on each call.
	 */
	public MandatoryPickupList<MandatoryPickupGroup> getGroups() {
		if (mGroups != null && !mGroups.isEmpty()) {
			return mGroups;
		}

		if (mGroupsOrigin == null || mGroupsOrigin.isEmpty()) {
			return new MandatoryPickupList<>(0);
		}

		MandatoryPickupList<MandatoryPickupGroup> groupsList = new MandatoryPickupList<>(
				mGroupsOrigin.size());

		for (MandatoryPickupGroup group : mGroupsOrigin) {
			groupsList.add(group);
		}
		mGroups = groupsList;

		return groupsList;
		
	}
}
