/*
 * A serializable stop on a line, filled through setters, with a title, subtitle, type,
 * coordinates, icon URL, city and stop id. toGeocode turns it into a Geocode that carries the same
 * point, city and text, and LineStopsHolder sorts stops into pickup and drop-off lists by their
 * type.
 */
package com.veldevia.android.legacy.model.lines;

import android.text.TextUtils;

import com.veldevia.android.legacy.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineStop implements Serializable {
    final private static long serialVersionUID = -3953706283013328723L;

    private String mTitle;
    private String mSubtitle;
    /**
     * Read by LineStopsHolder: 0 puts the stop in the pickup list, 1 in the drop-off list, 2 in
     * both, and any other value in neither.
     */
    private int mType;
    private double mLatitude;
    private double mLongitude;
    private String mIconUrl;
    private String mCity;
    private int mStopId;

    public String getIconUrl() {
        return mIconUrl;
    }

    public LatLng getLatLng() {
        // Builds a new LatLng on each call; coordinates that were never set give 0, 0.
        return new LatLng(mLatitude, mLongitude);
    }

    public int getStopId() {
        return mStopId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setStopId(int stopId) {
        this.mStopId = stopId;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The stop as a geocode: its point and city, the title as the title and first row, and the
     * subtitle as the second row.
     */
    public Geocode toGeocode() {

        Geocode geocode = new Geocode();
        geocode.setLatitude(this.mLatitude);
        geocode.setLongitude(this.mLongitude);
        geocode.setCity(this.mCity);

        geocode.setTitle(this.mTitle);
        // This must come after setTitle, because the first row is read back from the geocode's
        // title.
        geocode.setFirstRow(geocode.getTitle());
        geocode.setSecondRow(this.mSubtitle);

        List<String> geocodeTextList = new ArrayList<>();
        // A null or empty title or subtitle is left out, so the full address never has a stray
        // separator.
        if (!TextUtils.isEmpty(this.mTitle)) {
            geocodeTextList.add(this.mTitle);
        }
        if (!TextUtils.isEmpty(this.mSubtitle)) {
            geocodeTextList.add(this.mSubtitle);
        }

        // Title Main and subtitle North give "Main, North"; with only the title set the full
        // address is just "Main", and with neither it is empty.
        geocode.setFullAddress(TextUtils.join(", ", geocodeTextList));

        return geocode;
    }

    /** The stop's name (its title). */
    public String getName() {
        return getTitle();
    }
}
