/*
 * Serializable latitude and longitude pair that converts to and from the Maps LatLng type,
 * compares by exact coordinate values and reports whether it still sits at 0, 0.
 */
package com.veldevia.android.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

@SuppressWarnings("EqualsReplaceableByObjectsCall")
public class Location implements Serializable {

	private static final long serialVersionUID = 4183865386884529151L;

	private double _latitude = 0;
	private double _longitude = 0;

	public Location() {
	}

	public Location(double latitude, double longitude) {
		this.setLatitude(latitude);
		this.setLongitude(longitude);
	}

	/**
	 * A null LatLng leaves both coordinates at 0, so the result reports isZero() as true.
	 */
	public Location(LatLng location) {
		if (location != null) {
			this.setLatitude(location.latitude);
			this.setLongitude(location.longitude);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Location) {
			Location other = (Location) o;
			// Uses == on doubles, so 0.0 matches -0.0, while a NaN coordinate never equals
			// anything, not even itself.
			return (other.getLatitude() == _latitude && other.getLongitude() == _longitude);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0 so values that equals matches hash alike.
		long lat = Double.doubleToLongBits(_latitude + 0.0d);
		long lng = Double.doubleToLongBits(_longitude + 0.0d);
		// A 31-based combine of each coordinate's folded 64-bit pattern; for the point 0, 0 both
		// patterns are 0, so the hash is 0.
		return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
	}

	public double getLatitude() {
		return _latitude;
	}

	public void setLatitude(double latitude) {
		this._latitude = latitude;
	}

	public double getLongitude() {
		return _longitude;
	}

	public void setLongitude(double longitude) {
		this._longitude = longitude;
	}

	public LatLng toLatLng() {
		return new LatLng(this.getLatitude(), this.getLongitude());
	}

	public boolean isZero() {
		return _latitude == 0.0 && _longitude == 0.0;
	}
}
