/*
 * Geocode for a street intersection that keeps a name and a bearing for each of two streets.
 * setStreetIntersection takes a route's point list and the current step index. It orders the
 * street names by which street runs closer to the travel direction and labels the corner from that
 * direction. It then sets the title from the resulting address line. Both names and bearings must
 * be set before that call.
 */
package com.veldevia.android.model;

import com.veldevia.android.helpers.MapUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class IntersectionGeocode extends Geocode {

	private double mStreet1Bearing;
	private double mStreet2Bearing;

	private String mStreet1;
	private String mStreet2;

	public IntersectionGeocode() {
		new Geocode();
	}

	public void setStreet1Bearing(double bearing) {
		mStreet1Bearing = bearing;
	}

	public void setStreet2Bearing(double bearing) {
		mStreet2Bearing = bearing;
	}

	public void setStreet1(String street1) {
		mStreet1 = street1;
	}

	public void setStreet2(String street2) {
		mStreet2 = street2;
	}

	public String getStreet1() {
		return mStreet1;
	}

	public String getStreet2() {
		return mStreet2;
	}

	public void setStreetIntersection(List<LatLng> finePoints, int lineStepIndex) {
		// Strip an east/west direction prefix from both street names
		if (mStreet1.startsWith("E ") || mStreet1.startsWith("W ")) {
			mStreet1 = mStreet1.substring(2, mStreet1.length());
		}
		if (mStreet2.startsWith("E ") || mStreet2.startsWith("W ")) {
			mStreet2 = mStreet2.substring(2, mStreet2.length());
		}

		// Use 10 steps forward to calculate bearing
		int jump = 10;
		// Shrinks the lookahead to keep the index in range; at index 95 of 100 points the jump
		// becomes 4, and at the last index it becomes 0.
		while (lineStepIndex + jump >= finePoints.size()) {
			jump--;
		}
		LatLng later = finePoints.get(lineStepIndex + jump);
		float bearing = MapUtils.calculateBearing(toLatLng(), later);

		// Shifts a negative bearing up by 360 so that the corner ranges below, which span 0 to
		// 360, apply.
		if (bearing < 0) {
			bearing += 360f;
		}

		float distance1 = angularDistance(bearing, mStreet1Bearing);
		float distance2 = angularDistance(bearing, mStreet2Bearing);

		float reverseBearing = bearing > 180f ? bearing - 180f : bearing + 180f;

		float distance1Back = angularDistance(reverseBearing, mStreet1Bearing);
		float distance2Back = angularDistance(reverseBearing, mStreet2Bearing);

		// The street closer to the travel direction, in either direction along it, goes first.
		// With bearing 10, street1 at 185 and street2 at 90, distance1Back is 5, so street1 leads.
		if ((distance1 < distance2 && distance1 < distance2Back) || (distance1Back < distance2 && distance1Back < distance2Back)) {
			setPoiName(mStreet1 + " & " + mStreet2);
		} else {
			setPoiName(mStreet2 + " & " + mStreet1);
		}

		String house = "NW Corner";

		// Bearings 75–165 give NE, 165–255 give SE and 255–345 give SW; the remaining arc from 345
		// round through 0 to 75 keeps NW.
		if (bearing >= 75f && bearing < 165f) {
			house = "NE Corner";
		}
		if (bearing >= 165f && bearing < 255f) {
			house = "SE Corner";
		}
		if (bearing >= 255f && bearing < 345f) {
			house = "SW Corner";
		}

		setHouse(house);

		setTitle(getPoiAddressLine());
	}

	private static float angularDistance(double a, double b) {
		// Smallest angle between two bearings; 350 and 10 differ by 340, which becomes 20.
		double d = Math.abs(a - b) % 360d;
		return (float) (d > 180d ? 360d - d : d);
	}
}
