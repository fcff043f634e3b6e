/*
 * A serializable line record built field by field through setters: ids, texts, price, modes,
 * colour, way points and a LineStopsHolder of stops. Way points arrive as a JSONArray but are
 * stored as its text, and getLatLngList parses that text into map points on each call.
 * matchesSnapMode tests the stored snap mode against a requested one, and the getters near the end
 * return existing fields under other names.
 */
package com.veldevia.android.legacy.model.lines;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class Line implements Serializable {

    private static final long serialVersionUID = 1698823275961291796L;

    private String mAvailabilityText;
    private String mDestinationText;
    private boolean mCarIdentifierEnabled;
    private boolean isDefault;
    private boolean isAvailable;
    private boolean isActive;
    private boolean isNearestIntersectionActivated;
    /**
     * Matched by LinesAvailabilityHolder against its default id and against requested ids.
     */
    private int mId;
    private int mAssignmentMode;
    private int mIndex;
    private int mManualDispatchAfterMinutes;
    /**
     * Compared in matchesSnapMode, where the stored value 3 matches every requested mode.
     */
    private int mSnapMode;
    private String mName;
    private String mOriginText;
    private double mPriceValue;
    private String mPricePromotionText;
    private String mPriceText;
    private String mSubtitle;
    /**
     * JSON text of the way points array, written by setWayPoints and read by getLatLngList; null
     * until setWayPoints runs.
     */
    private String mWayPoints;
    private String mColor;
    /**
     * Null until setStopsList is called; getStopsList and getStopsInfo return it as is.
     */
    private LineStopsHolder mStopsList;

    public void setId(int id) {
        this.mId = id;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setManualDispatchAfterMinutes(int dispatchAfterMinutes) {
        this.mManualDispatchAfterMinutes = dispatchAfterMinutes;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNearestIntersectionActivated(boolean nearestIntersectionActivated) {
        isNearestIntersectionActivated = nearestIntersectionActivated;
    }

    public void setOriginText(String originText) {
        this.mOriginText = originText;
    }

    public void setPricePromotionText(String pricePromotionText) {
        this.mPricePromotionText = pricePromotionText;
    }

    public void setPriceText(String priceText) {
        this.mPriceText = priceText;
    }

    public void setPriceValue(double priceValue) {
        this.mPriceValue = priceValue;
    }

    public void setSnapMode(int snapMode) {
        mSnapMode = snapMode;
    }

    public void setStopsList(LineStopsHolder stopsList) {
        this.mStopsList = stopsList;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setWayPoints(JSONArray wayPoints) {
        // Only the text form is kept, so a later change to the passed array does not change this
        // line.
        this.mWayPoints = wayPoints.toString();
    }

    public boolean matchesSnapMode(int checkedSnapMode) {
        // Stored value 3 matches any requested mode; otherwise only an exact match counts, so
        // stored 3 with requested 1 is true and stored 2 with requested 1 is false.
        return (mSnapMode == checkedSnapMode || mSnapMode == 3);
    }

    public int getAssignmentMode() {
        return mAssignmentMode;
    }

    public String getAvailabilityText() {
        return mAvailabilityText;
    }

    public String getDestinationText() {
        return mDestinationText;
    }

    public int getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getManualDispatchAfterMinutes() {
        return mManualDispatchAfterMinutes;
    }

    public String getName() {
        return mName;
    }

    public String getOriginText() {
        return mOriginText;
    }

    public String getPricePromotionText() {
        return mPricePromotionText;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public double getPriceValue() {
        return mPriceValue;
    }

    public int getSnapMode() {
        return mSnapMode;
    }

    public LineStopsHolder getStopsList() {
        return mStopsList;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public ArrayList<LatLng> getLatLngList() {
        // Starts as an empty list so that a failure before parsing begins still returns an empty
        // list rather than null.
        ArrayList<LatLng> points = new ArrayList<>(0);
        try {
            // Reparses the stored text on every call, so each call returns a fresh list that the
            // caller may change.
            JSONArray waypoints = new JSONArray(mWayPoints);
            // Sized to the array length; each element must be an object with numeric lat and lng
            // fields.
            points = new ArrayList<>(waypoints.length());

            for (int i = 0; i < waypoints.length(); i++) {
                // For example [{"lat":1.5,"lng":2.5}] gives one point at latitude 1.5 and
                // longitude 2.5.
                points.add(new LatLng(waypoints.getJSONObject(i).getDouble("lat"), waypoints.getJSONObject(i).getDouble("lng")));
            }
        } catch (Exception t) {
            // malformed or missing way points: return what was parsed so far
        }

        return points;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isNearestIntersectionActivated() {
        return isNearestIntersectionActivated;
    }

    public void setAssignmentMode(int assignmentMode) {
        this.mAssignmentMode = assignmentMode;
    }

    public void setAvailabilityText(String availabilityText) {
        this.mAvailabilityText = availabilityText;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setCarIdentifierEnabled(boolean carIdentifierEnabled) {
        this.mCarIdentifierEnabled = carIdentifierEnabled;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDestinationText(String destinationText) {
        this.mDestinationText = destinationText;
    }

    /** The line's stops (the lines ordering sheet's name for getStopsList). */
    public LineStopsHolder getStopsInfo() {
        return getStopsList();
    }

    /** The line's title (its name). */
    public String getTitle() {
        return getName();
    }

    /** Where the line starts (its origin text). */
    public String getOriginName() {
        return getOriginText();
    }

    /** Where the line ends (its destination text). */
    public String getDestinationName() {
        return getDestinationText();
    }

    /** The line's price promotion text. */
    public String getPromoText() {
        return getPricePromotionText();
    }

    /** The line's price value. */
    public double getPrice() {
        return getPriceValue();
    }

    /** The line's description (its subtitle). */
    public String getDescription() {
        return getSubtitle();
    }

    /** The text that explains the line's price (its price text: the one price text a line holds). */
    public String getPriceInfo() {
        return getPriceText();
    }

    /**
     * A promotion message shown instead of the line's origin.
     */
    public String getPromoMessage() {
        return null;
    }

    /** The line's kind for the lines sheet: its assignment mode. */
    public int getType() {
        return getAssignmentMode();
    }

    /** Whether the line is active (running now); false until its data sets it. */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }
}
