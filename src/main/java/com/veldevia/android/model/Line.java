/*
 * Serializable description of a line: id, name, origin and destination texts, price, availability,
 * index and two flags. Waypoints are stored as JSON text and parsed into LatLng points on every
 * getWayPoints call, so only the string form travels with the object.
 */
package com.veldevia.android.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class Line implements Serializable {

	private static final long serialVersionUID = 1698823275961291796L;

	private String mColor;

	private int mId;

	private String mName;

	private String mOriginText;

	private String mDestinationText;

	private double mPriceValue;

	private String mPriceText;

	private String mAvailabilityText;

	private boolean isAvailable;

	/**
	 * JSON array text of objects with lat and lng, written by setWayPoints and read by
	 * getWayPoints.
	 */
	private String mWayPoints;

    private int mIndex;

    private boolean isDefault;

    private boolean isNearestIntersectionActivated;

    public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public String getOriginText() {
		return mOriginText;
	}

	public String getDestinationText() {
		return mDestinationText;
	}

	public double getPriceValue() {
		return mPriceValue;
	}

	public String getPriceText() {
		return mPriceText;
	}

	public String getAvailabilityText() {
		return mAvailabilityText;
	}

	public void setOriginText(String originText) {
		mOriginText = originText;
	}

	public void setDestinationText(String destinationText) {
		mDestinationText = destinationText;
	}

	public void setColor(String color) {
		mColor = color;
	}

	public void setPriceValue(double priceValue) {
		mPriceValue = priceValue;
	}

	public void setPriceText(String priceText) {
		mPriceText = priceText;
	}

	public void setAvailabilityText(String availabilityText) {
		mAvailabilityText = availabilityText;
	}

	public void setWayPoints(JSONArray wayPoints) {
		// Both branches of the conditional store the array's JSON text, so the argument must not
		// be null.
		mWayPoints = ((wayPoints instanceof JSONArray) ? wayPoints.toString() : wayPoints.toString());

	}

	/**
	 * Builds a new list on each call. Any exception, whether from waypoints never set or from an
	 * element missing lat or lng, is swallowed, and the points parsed before it are returned.
	 * Three elements where the second lacks lng give a one-point list.
	 */
	public ArrayList<LatLng> getWayPoints() {
        ArrayList<LatLng> points = new ArrayList<LatLng>(0);
        try {
            JSONArray list = new JSONArray(mWayPoints);
            int size = list.length();
            points = new ArrayList<LatLng>(size);
            for (int i = 0; i < size; i++) {
                // Each element must be an object whose lat and lng values parse as doubles.
                double lat = list.getJSONObject(i).getDouble("lat");
                double lng = list.getJSONObject(i).getDouble("lng");
                points.add(new LatLng(lat, lng));
            }
        } catch (Exception e) {
            // ignore
        }
        return points;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

    /**
     * Get line index.
     *
     * @return line index
     */
    public int getIndex() {
        return mIndex;
    }

    public void setIndex(final int index) {
        mIndex = index;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isNearestIntersectionActivated() {
        return isNearestIntersectionActivated;
    }

    public void setNearestIntersectionActivated(boolean nearestIntersectionActivated) {
        isNearestIntersectionActivated = nearestIntersectionActivated;
    }
}
