/*
 * A group of pickup points; getPoints wraps the point list that Gson fills from "points" into a
 * MandatoryPickupList on first use.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MandatoryPickupGroup extends MandatoryPickupBase {
	
	private static final long serialVersionUID = -884098583518130624L;

	private MandatoryPickupList<MandatoryPickupPoint> mPoints;

	@SerializedName("points")
	private ArrayList<MandatoryPickupPoint> mPointsOrigin;

	public MandatoryPickupGroup() {
		super();
	}

	/**
	 * Uses the same lazy caching as the zone list: the copy shares point objects with
	 * mPointsOrigin, and a null or empty origin yields a new empty list each time.
	 */
	public MandatoryPickupList<MandatoryPickupPoint> getPoints() {
		if (mPoints != null && !mPoints.isEmpty()) {
			return mPoints;
		}

		if (mPointsOrigin == null || mPointsOrigin.isEmpty()) {
			return new MandatoryPickupList<>(0);
		}

		MandatoryPickupList<MandatoryPickupPoint> pointsList = new MandatoryPickupList<>(
				mPointsOrigin.size());

		for (MandatoryPickupPoint point : mPointsOrigin) {
			pointsList.add(point);
		}
		mPoints = pointsList;

		return pointsList;
	}
}
