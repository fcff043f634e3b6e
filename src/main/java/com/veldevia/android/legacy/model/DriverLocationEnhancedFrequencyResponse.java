/*
 * Settings for reporting the driver's location more often. The getters replace unset or invalid
 * raw values with floors or defaults, so callers always get usable numbers.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class DriverLocationEnhancedFrequencyResponse implements Serializable {

    private static final long serialVersionUID = -4031176495700161490L;

    private boolean isFeatureOn;
    private int intervalSeconds;
    private int distanceDriverMeters;

    public int getDistanceDriverMeters() {
        // A value of 0 or less, including an unset field, falls back to 1000.
        return (this.distanceDriverMeters > 0) ? this.distanceDriverMeters : 1000;
    }

    /**
     * Built on the clamped seconds value, so an unset interval (0) becomes 1 second, which gives
     * 1000 ms.
     */
    public int getIntervalMillis() {
        return getIntervalSeconds() * 1000;
    }

    public int getIntervalSeconds() {
        // The floor is 1 second: 0 or a negative value reads as 1.
        return (this.intervalSeconds >= 1) ? this.intervalSeconds : 1;
    }

    public boolean isFeatureOn() {
        return isFeatureOn;
    }

    public void setDistanceDriverMeters(int distanceDriverMeters) {
        this.distanceDriverMeters = distanceDriverMeters;
    }

    public void setFeatureOn(boolean featureOn) {
        isFeatureOn = featureOn;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }
}
