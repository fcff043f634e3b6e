/*
 * Holds how a low-tech fleet's ride is presented and tracked: flags for the ETAs to pickup and
 * destination, for driver details, for GPS reliability before and after the driver's arrival, and
 * for an untrackable ride, plus the serving fleet's id, name and type. Every value starts false or
 * null and is filled through setters. isFullyTracked is the only value derived from the others.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class LowTechFleetData implements Serializable {

    private static final long serialVersionUID = -1294421755718098200L;

    private boolean showEtaToPickup;
    private boolean showEtaToDestination;
    private boolean shouldShowDriverDetails;
    /**
     * The two GPS flags are set independently; isFullyTracked needs both to be true, so a ride
     * that is reliable only after arrival is not fully tracked.
     */
    private boolean isGpsReliableAfterArrival;
    private boolean isGpsReliableBeforeArrival;
    /**
     * Kept apart from the GPS flags; isUntrackableRide returns it as set and does not derive it
     * from them.
     */
    private boolean isUntrackableRide;

    /**
     * The low-tech fleet that serves the ride (its id, name and type), as the untrackable-ride banner
     * reports it to analytics.
     */
    private String fleetId;
    private String fleetName;
    private String fleetType;

    public boolean isGpsReliableAfterArrival() {
        return isGpsReliableAfterArrival;
    }

    public boolean isGpsReliableBeforeArrival() {
        return isGpsReliableBeforeArrival;
    }

    public boolean isUntrackableRide() {
        return isUntrackableRide;
    }

    public void setShouldShowDriverDetails(boolean shouldShowDriverDetails) {
        this.shouldShowDriverDetails = shouldShowDriverDetails;
    }

    public void setGpsReliableAfterArrival(boolean gpsReliableAfterArrival) {
        isGpsReliableAfterArrival = gpsReliableAfterArrival;
    }

    public void setGpsReliableBeforeArrival(boolean gpsReliableBeforeArrival) {
        isGpsReliableBeforeArrival = gpsReliableBeforeArrival;
    }

    public void setUntrackableRide(boolean untrackableRide) {
        isUntrackableRide = untrackableRide;
    }

    public void setShowEtaToDestination(boolean showEtaToDestination) {
        this.showEtaToDestination = showEtaToDestination;
    }

    public void setShowEtaToPickup(boolean showEtaToPickup) {
        this.showEtaToPickup = showEtaToPickup;
    }

    public boolean isShouldShowDriverDetails() {
        return shouldShowDriverDetails;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public String getFleetType() {
        return fleetType;
    }

    public void setFleetType(String fleetType) {
        this.fleetType = fleetType;
    }

    /** Tracked before and after the driver's arrival. */
    public boolean isFullyTracked() {
        return isGpsReliableBeforeArrival() && isGpsReliableAfterArrival();
    }
}
