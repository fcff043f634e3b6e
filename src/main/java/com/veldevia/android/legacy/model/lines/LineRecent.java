package com.veldevia.android.legacy.model.lines;

import java.io.Serializable;

/**
 * Holds a point together with its line id and country code. There are no setters, and the values
 * are stored as given, with no null checks.
 */
public class LineRecent implements Serializable {

    private static final long serialVersionUID = 3041716226703343287L;

    private com.google.android.gms.maps.model.LatLng mLatLng;
    private int mLineId;
    private String mCountryCode;

    public LineRecent(com.google.android.gms.maps.model.LatLng latLng, int lineId, String countryCode) {
        mLatLng = latLng;
        mLineId = lineId;
        mCountryCode = countryCode;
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
