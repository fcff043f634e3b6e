package com.veldevia.android.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One reported position of a taxi: where it was, which way it faced and when (server timestamp, ms).
 * Filled by TaxiLocationParser from the "last_locations" entries and queued in TaxiMarkerHolder.
 */
public class TaxiLocation {

	private LatLng location;

	private float bearing;

	private long timestamp;

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(double latitude, double longitude) {
		this.location = new LatLng(latitude, longitude);
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
