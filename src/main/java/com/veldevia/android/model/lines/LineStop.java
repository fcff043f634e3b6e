/*
 * Describes one stop on a line, with its id, type, icon, texts and coordinates, and turns itself
 * into a Geocode for code that works with addresses.
 */
package com.veldevia.android.model.lines;

import android.text.TextUtils;

import com.veldevia.android.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineStop implements Serializable {

    private static final long serialVersionUID = -3953706283013328723L;

    private int mStopId;
    private int mType;
    private String mIconUrl;
    private String mTitle;
    private String mSubtitle;
    private double mLatitude;
    private double mLongitude;
    private String mCity;

    public int getStopId() {
        return mStopId;
    }

    public void setStopId(int stopId) {
        mStopId = stopId;
    }

    /**
     * Returns a new LatLng on each call; the coordinates are 0.0 when never set.
     */
    public LatLng getLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    /**
     * Marks the result as a valid point of interest whose first row is the title and second row
     * the subtitle, which also fills the house field.
     */
    public Geocode toGeocode() {
        Geocode geocode = new Geocode();
        geocode.setValid(true);
        geocode.setPoi(true);
        geocode.setLatitude(mLatitude);
        geocode.setLongitude(mLongitude);
        geocode.setCity(mCity);

        geocode.setPoiName(mTitle);
        geocode.setHouse(mSubtitle);
        geocode.setFirstRow(geocode.getPoiName());
        geocode.setSecondRow(mSubtitle);

        // Only non-empty parts join the title: title "Central" with subtitle "Gate 2" gives
        // "Central, Gate 2", and an empty subtitle gives just "Central".
        List<String> addressParts = new ArrayList<>();
        if (!TextUtils.isEmpty(mTitle)) {
            addressParts.add(mTitle);
        }
        if (!TextUtils.isEmpty(mSubtitle)) {
            addressParts.add(mSubtitle);
        }
        geocode.setTitle(TextUtils.join(", ", addressParts));
        return geocode;
    }
}
