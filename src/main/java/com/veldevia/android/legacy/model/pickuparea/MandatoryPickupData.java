/*
 * Holds the zones of a pickup area and, on first use, turns the raw zone list that Gson fills into
 * a MandatoryPickupList.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MandatoryPickupData implements Serializable {
	private static final long serialVersionUID = -1929653114139407920L;

	private MandatoryPickupList<MandatoryPickupZone> mZones;

	@SerializedName("zones")
	private ArrayList<MandatoryPickupZone> mZonesOrigin;

	/**
	 * Returns the cached list when it has items; otherwise it builds one holding the same zone
	 * objects as mZonesOrigin. A null or empty origin gives a new empty list on each call and
	 * caches nothing.
	 */
	public MandatoryPickupList<MandatoryPickupZone> getZones() {
		if (mZones != null && !mZones.isEmpty()) {
			return mZones;
		}

		if (mZonesOrigin == null || mZonesOrigin.isEmpty()) {
			return new MandatoryPickupList<>(0);
		}

		MandatoryPickupList<MandatoryPickupZone> zonesList = new MandatoryPickupList<>(
				mZonesOrigin.size());

		for (MandatoryPickupZone zone : mZonesOrigin) {
			zonesList.add(zone);
		}
		mZones = zonesList;

		return zonesList;
		
	}
}
