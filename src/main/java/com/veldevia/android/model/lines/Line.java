/*
 * Describes one bookable line: its display texts, price, availability, colour, its stops and
 * several integer modes that callers compare against. Waypoints arrive as a JSON array but only
 * their text is kept, so the class serializes a String, and getWayPointLatLngs re-parses that text
 * into map points on each call.
 */
package com.veldevia.android.model.lines;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class Line implements Serializable {

    private static final long serialVersionUID = 1698823275961291796L;

    private int mId;
    private String mName;
    private String mOriginText;
    private String mDestinationText;
    private String mSubtitle;
    private String mColor;
    /**
     * Numeric price, kept apart from the display text in mPriceText, so the two are set
     * independently.
     */
    private double mPriceValue;
    private String mPriceText;
    private String mAvailabilityText;
    /**
     * Holds the stops split into pickup and drop-off sets; null until setStopsList is called.
     */
    private LineStopsHolder mStopsList;
    private String mWayPoints;
    private boolean isAvailable;
    private int mIndex;
    private boolean isDefault;
    private boolean isNearestIntersectionActivated;
    private String mPricePromotionText;
    private boolean mCarIdentifierEnabled;
    private int mSnapMode;
    private int mAssignmentMode;
    private int mManualDispatchAfterMinutes;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getOriginText() {
        return mOriginText;
    }

    public String getDestinationText() {
        return mDestinationText;
    }

    public double getPriceValue() {
        return mPriceValue;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public String getAvailabilityText() {
        return mAvailabilityText;
    }

    public void setOriginText(String originText) {
        mOriginText = originText;
    }

    public void setDestinationText(String destinationText) {
        mDestinationText = destinationText;
    }

    public void setSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public void setPriceValue(double priceValue) {
        mPriceValue = priceValue;
    }

    public void setPriceText(String priceText) {
        mPriceText = priceText;
    }

    public void setAvailabilityText(String availabilityText) {
        mAvailabilityText = availabilityText;
    }

    /**
     * Stores the array's JSON text rather than the array itself. The argument must not be null,
     * since toString is called on it.
     */
    public void setWayPoints(JSONArray wayPoints) {
        mWayPoints = wayPoints.toString();
    }

    public ArrayList<LatLng> getWayPointLatLngs() {
        // Starts as an empty list, so a parse failure before the loop yields an empty list rather
        // than null.
        ArrayList<LatLng> latLngWayPoints = new ArrayList<>(0);

        try {
            JSONArray wayPointArray = new JSONArray(mWayPoints);
            latLngWayPoints = new ArrayList<>(wayPointArray.length());
            // Each element must be an object with numeric "lat" and "lng". The first bad element
            // ends the loop and the points already added are returned, so [{lat:1,lng:2},{lat:3}]
            // gives one point.
            for (int i = 0; i < wayPointArray.length(); i++)
                latLngWayPoints.add(new LatLng(wayPointArray.getJSONObject(i).getDouble("lat"),
                        wayPointArray.getJSONObject(i).getDouble("lng")));
        } catch (Exception e) {
        }
        return latLngWayPoints;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isNearestIntersectionActivated() {
        return isNearestIntersectionActivated;
    }

    public void setNearestIntersectionActivated(boolean isNearestIntersectionActivated) {
        this.isNearestIntersectionActivated = isNearestIntersectionActivated;
    }

    public String getPricePromotionText() {
        return mPricePromotionText;
    }

    public void setPricePromotionText(String pricePromotionText) {
        mPricePromotionText = pricePromotionText;
    }

    public void setCarIdentifierEnabled(boolean mCarIdentifierEnabled) {
        this.mCarIdentifierEnabled = mCarIdentifierEnabled;
    }

    public int getSnapMode() {
        return mSnapMode;
    }

    public void setSnapMode(int snapMode) {
        mSnapMode = snapMode;
    }

    public LineStopsHolder getStopsList() {
        return mStopsList;
    }

    public void setStopsList(LineStopsHolder mStopsList) {
        this.mStopsList = mStopsList;
    }

    /**
     * With mSnapMode 1, a request for 1 matches and a request for 2 does not; apart from the
     * wildcard, only exact equality matches.
     */
    public boolean supportsSnapMode(int mode) {
        // Snap mode 3 matches any requested mode
        return mSnapMode == mode || mSnapMode == 3;
    }

    public int getAssignmentMode() {
        return mAssignmentMode;
    }

    public void setAssignmentMode(int mAssignmentMode) {
        this.mAssignmentMode = mAssignmentMode;
    }

    public void setManualDispatchAfterMinutes(int manualDispatchAfterMinutes) {
        this.mManualDispatchAfterMinutes = manualDispatchAfterMinutes;
    }

    /**
     * Stored as given with no range check; 0 when never set.
     */
    public int getManualDispatchAfterMinutes() {
        return mManualDispatchAfterMinutes;
    }

    /** A route name shown instead of the line's origin and destination; no answer here carries one, so null. */
    public String getRouteName() {
        return null;
    }
}
