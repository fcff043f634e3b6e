/*
 * Keeps a latitude and longitude with accuracy and provider in serializable form, filled from an
 * Android Location or through the coordinate setters. A null Location leaves the point at 0.0,
 * 0.0, which hasLocation reads as no location, so a real fix at exactly that point also counts as
 * missing. isSameLocationAs compares fixes field by field, and the point converts to a maps LatLng
 * on demand.
 */
package com.veldevia.android.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * User location model. Copies its values from Android's Location object.
 */
public class UserLocation implements Serializable {

    private static final long serialVersionUID = -9018771118686993930L;

    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private float mAccuracy;
    private String mProvider;

    /**
     * With a null location, accuracy also stays 0 and provider stays null.
     */
    public UserLocation(Location location) {
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mAccuracy = location.getAccuracy();
            mProvider = location.getProvider();
        }
    }

    /**
     * Uses exact == on float and double values, so fixes that differ by any amount count as
     * different. The provider is not compared, so fixes from two providers with the same point and
     * accuracy match.
     */
    public boolean isSameLocationAs(UserLocation userLocation) {
        return (userLocation != null && userLocation.getAccuracy() == getAccuracy() && userLocation.getLatitude() == getLatitude()
                && userLocation.getLongitude() == getLongitude());
    }

    /**
     * Builds a new LatLng on every call. getLatLng gives the same result.
     */
    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * @return true if latitude != 0.0 || longitude != 0.0
     *         (false otherwise). Zeroes are used as magic numbers in this
     *         application (!)
     */
    public boolean hasLocation() {
        return getLatitude() != 0.0 || getLongitude() != 0.0;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public String getProvider() {
        return mProvider;
    }

    @Override
    public String toString() {
        // Delegates to LatLng's own toString, so the text format is that of the maps library.
        return toLatLng().toString();
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }
}
