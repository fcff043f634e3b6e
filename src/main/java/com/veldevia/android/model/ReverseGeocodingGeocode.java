/*
 * Serializable result holder for a reverse geocoding step. It holds a Geocode with the new
 * Location it belongs to, a suggested flow center point, a second Google lat-lng center point with
 * its own Geocode, and three flags. The no-argument constructor sets nothing, so every reference
 * starts null and every flag false until a setter runs.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class ReverseGeocodingGeocode implements Serializable {

    private static final long serialVersionUID = -5225317084549354285L;

    /**
     * Serializing an instance requires every non-null Geocode or Location held here to be
     * serializable at runtime.
     */
    private Geocode mGeocode;
    private Location mNewLocation;
    private Location mSuggestedFlowCenterPoint;
    /**
     * The flags are independent booleans; no setter checks them against the geocode or location
     * fields.
     */
    private boolean isWithAvailableDivisions;
    private boolean isMarkerClick;
    private boolean isByHuman;

    /**
     * This pair is kept apart from mNewLocation and mGeocode, so setting one pair leaves the other
     * unchanged.
     */
    private Location mGoogleLatLngCenterPoint;
    private Geocode mGoogleLatLngGeocode;

    public ReverseGeocodingGeocode() {

    }

    public Geocode getGeocode() {
        return mGeocode;
    }

    public void setGeocode(Geocode geocode) {
        this.mGeocode = geocode;
    }

    public Location getNewLocation() {
        return mNewLocation;
    }

    public void setNewLocation(Location newLocation) {
        this.mNewLocation = newLocation;
    }

    public Location getSuggestedFlowCenterPoint() {
        return mSuggestedFlowCenterPoint;
    }

    public void setSuggestedFlowCenterPoint(Location suggestedFlowCenterPoint) {
        this.mSuggestedFlowCenterPoint = suggestedFlowCenterPoint;
    }

    public boolean isWithAvailableDivisions() {
        return isWithAvailableDivisions;
    }

    public void setWithAvailableDivisions(boolean isWithAvailableDivisions) {
        this.isWithAvailableDivisions = isWithAvailableDivisions;
    }

    public boolean isMarkerClick() {
        return isMarkerClick;
    }

    public void setMarkerClick(boolean isMarkerClick) {
        this.isMarkerClick = isMarkerClick;
    }

    public boolean isByHuman() { return isByHuman; }

    public void setByHuman(boolean isByHuman) { this.isByHuman = isByHuman; }

    public Location getGoogleLatLngCenterPoint() {
        return mGoogleLatLngCenterPoint;
    }

    public void setGoogleLatLngCenterPoint(Location googleLatLngCenterPoint) {
        this.mGoogleLatLngCenterPoint = googleLatLngCenterPoint;
    }

    public Geocode getGoogleLatLngGeocode() {
        return mGoogleLatLngGeocode;
    }

    public void setGoogleLatLngGeocode(Geocode googleLatLngGeocode) {
        this.mGoogleLatLngGeocode = googleLatLngGeocode;
    }
}
