/*
 * Immutable record of one recently used point on a line: its coordinates, the line id and a
 * country code, all fixed by the constructor since there are no setters.
 */
package com.veldevia.android.model.lines;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class LineRecent implements Serializable {

    private static final long serialVersionUID = 3041716226703343287L;

    // Address pickup|destination lat lng;
    private LatLng mLatLng;

    // Line id
    private int mLineId;

    // Country code
    private String mCountryCode;

    public LineRecent(LatLng latLng, int lineId, String countryCode) {
        mLatLng = latLng;
        mLineId = lineId;
        mCountryCode = countryCode;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public int getLineId() {
        return mLineId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
