/*
 * Shared base for pickup zones, groups and points: each has an id, a title, a default flag and a
 * coordinate, and MandatoryPickupList relies on these for its default, id, nearest and title
 * lookups. The coordinate is stored as two doubles that start at 0.0. It is handed out in two
 * forms, a maps LatLng and an Android Location.
 */
package com.veldevia.android.model.pickuparea;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A simple data base class for use base characteristics for pickup zone, pick point, group,
 * imitate hierarchy.
 *
 */
public abstract class MandatoryPickupBase implements Serializable {

    private static final long serialVersionUID = 71828352886886573L;

    /**
     * Used as the provider name of the Location objects built by getLocation; it is always the
     * base class name, even for subclasses.
     */
    private static final String TAG = MandatoryPickupBase.class.getSimpleName();

    private int mId;

    private String mTitle;

    private boolean mIsDefault;

    private double mLatitude;

    private double mLongitude;

    private String mComment;

    public void setId(int id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean getIsDefault() {
        return mIsDefault;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public LatLng getLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }
    
    /**
     * Builds a new Location on every call, setting only latitude and longitude, which is what the
     * distanceTo calls in MandatoryPickupList measure between.
     */
    public Location getLocation() {
    	final Location location = new Location(TAG);
    	location.setLatitude(mLatitude);
    	location.setLongitude(mLongitude);
    	return location;
    }

}
