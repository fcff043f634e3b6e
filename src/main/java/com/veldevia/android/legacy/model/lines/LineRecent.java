/*
 * A serializable record of a recent point on a line, pairing a map position and a line id with
 * either a country code or a user id, depending on which constructor built it.
 */
package com.veldevia.android.legacy.model.lines;

import java.io.Serializable;

public class LineRecent implements Serializable {

    private static final long serialVersionUID = 3041716226703343287L;

    private com.google.android.gms.maps.model.LatLng mLatLng;
    private int mLineId;
    private String mCountryCode;

    /**
     * Leaves the user id at 0.
     */
    public LineRecent(com.google.android.gms.maps.model.LatLng latLng, int lineId, String countryCode) {
        mLatLng = latLng;
        mLineId = lineId;
        mCountryCode = countryCode;
    }

    /** The user whose recent point this is (the lines ordering sheet records recents per user). */
    private int mUserId;

    /**
     * Leaves the country code null, so getCountryCode returns null for entries built here.
     */
    public LineRecent(com.google.android.gms.maps.model.LatLng latLng, int lineId, int userId) {
        mLatLng = latLng;
        mLineId = lineId;
        mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public com.google.android.gms.maps.model.LatLng getLatLng() {
        return mLatLng;
    }

    public int getLineId() {
        return mLineId;
    }
}
