/*
 * A serializable pair of estimates filled through setters: a whole number of seconds and a
 * separate double for display; nothing here converts one into the other, so each must be set on
 * its own.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class EstimateAssignmentTimeResponse implements Serializable {
    private int estimatedTimeInSeconds;
    private double estimatedTimeToDisplay;

    public int getEstimatedTimeInSeconds() {
        return estimatedTimeInSeconds;
    }

    public double getEstimatedTimeToDisplay() {
        return estimatedTimeToDisplay;
    }

    public void setEstimatedTimeInSeconds(int estimatedTimeInSeconds) {
        this.estimatedTimeInSeconds = estimatedTimeInSeconds;
    }

    public void setEstimatedTimeToDisplay(double estimatedTimeToDisplay) {
        this.estimatedTimeToDisplay = estimatedTimeToDisplay;
    }
}
