package com.veldevia.android.legacy.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds information about flight
 */
public class FlightInformation implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 530699322609116762L;
    private String flightNumber;
    private Date arrivalAirportScheduledAt;
    private Date arrivalAirportPlannedAt;
    private String arrivalAirportTimeZone;
    private String arrivalTerminal;
    /**
     * Stays 0 until setFlightOffset is called.
     */
    private int flightOffset;
    private String status;
    private boolean isFlightTrackerFeatureEnabled;
    @Nullable
    private String flightDate;
    @Nullable
    private String flightComment;

    /**
     * Null until the setter is called, so callers must check before formatting the date.
     */
    @Nullable
    public Date getArrivalAirportPlannedAt() {
        return arrivalAirportPlannedAt;
    }

    @Nullable
    public Date getArrivalAirportScheduledAt() {
        return arrivalAirportScheduledAt;
    }

    @Nullable
    public String getArrivalAirportTimeZone() {
        return arrivalAirportTimeZone;
    }

    /**
     * Not annotated, but still null until set, like every String field here.
     */
    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * The flight's date and comment texts, null when the flight has none.
     */
    @Nullable
    public String getFlightDate() {
        return flightDate;
    }

    @Nullable
    public String getFlightComment() {
        return flightComment;
    }

    public int getFlightOffset() {
        return flightOffset;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public boolean isFlightTrackerFeatureEnabled() {
        return isFlightTrackerFeatureEnabled;
    }

    /**
     * Stores the passed Date reference itself, so later changes to that Date object show through
     * this instance.
     */
    public void setArrivalAirportPlannedAt(Date arrivalAirportPlannedAt) {
        this.arrivalAirportPlannedAt = arrivalAirportPlannedAt;
    }

    public void setArrivalAirportScheduledAt(Date arrivalAirportScheduledAt) {
        this.arrivalAirportScheduledAt = arrivalAirportScheduledAt;
    }

    public void setArrivalAirportTimeZone(String arrivalAirportTimeZone) {
        this.arrivalAirportTimeZone = arrivalAirportTimeZone;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFlightOffset(int flightOffset) {
        this.flightOffset = flightOffset;
    }

    public void setFlightTrackerFeatureEnabled(boolean flightTrackerFeatureEnabled) {
        isFlightTrackerFeatureEnabled = flightTrackerFeatureEnabled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** A flight number was given (the ride details' analytics). */
    public boolean isValid() {
        return flightNumber != null && !flightNumber.isEmpty();
    }

    /**
     * Whether this is the flight the rider arrives on. This tree's flight information only holds
     * the arrival airport's data, so it always is.
     */
    public boolean isArrival() {
        return true;
    }

    /** The flight's arrival: the arrival airport's scheduled time. */
    @Nullable
    public Date getArrivalDate() {
        return arrivalAirportScheduledAt;
    }

    /** The flight's gate: the arrival terminal. */
    @Nullable
    public String getGate() {
        return arrivalTerminal;
    }

    /** The departure time, airline and airport name: nothing in this tree's session answer holds them. */
    @Nullable
    public Date getDepartureDate() {
        return null;
    }

    @Nullable
    public String getAirline() {
        return null;
    }

    @Nullable
    public String getAirportName() {
        return null;
    }
}
