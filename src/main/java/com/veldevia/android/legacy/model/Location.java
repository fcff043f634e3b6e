/*
 * Holds a map point as latitude and longitude, read from and written to JSON under the keys lat
 * and lng, and converts to and from the Maps LatLng type. It also carries whatever fields ApiError
 * adds. Two instances are equal when both coordinates compare equal with ==, and hashCode is kept
 * in step with that. A location left at its defaults is 0,0, which isZero reports and
 * hasCoordinates rejects.
 */
package com.veldevia.android.legacy.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.ApiError;

public class Location extends ApiError implements Serializable {
    @SerializedName("lat")
    private double _latitude = 0;
    @SerializedName("lng")
    private double _longitude = 0;

    private static final long serialVersionUID = 4183865386884529151L;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }

    /**
     * A null LatLng is accepted and leaves the point at 0,0.
     */
    public Location(LatLng latLng) {
        if (latLng != null) {
            setLatitude(latLng.latitude);
            setLongitude(latLng.longitude);
        }
    }

    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 and -0.0 match while NaN never matches, not even itself; an
        // instance of a subclass with the same coordinates also matches.
        if (o instanceof Location) {
            Location l = (Location) o;
            if (l.getLatitude() == _latitude && l.getLongitude() == _longitude)
                return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0 so values that equals matches hash alike.
        long lat = Double.doubleToLongBits(_latitude + 0.0d);
        long lng = Double.doubleToLongBits(_longitude + 0.0d);
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public boolean isZero() {
        return _latitude == 0d && _longitude == 0d;
    }

    /**
     * The exact opposite of isZero: true as soon as either coordinate is nonzero, so (0, 12.5)
     * counts as having coordinates.
     */
    public boolean hasCoordinates() {
        return _latitude != 0d || _longitude != 0d;
    }

    public void setLatitude(double latitude) {
        _latitude = latitude;
    }

    public void setLongitude(double longitude) {
        _longitude = longitude;
    }
}
