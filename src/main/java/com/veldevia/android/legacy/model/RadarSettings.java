/*
 * Holds the settings of a radar animation: initial and final zoom and distance, an SLA time kept
 * in seconds, a progress value and an animation start time. The constructor sets defaults of zoom
 * 18 to 14, distance 300 to 10000, and an SLA of 120 seconds. The getters derive milliseconds,
 * minutes and the zoom delta from these values.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class RadarSettings implements Serializable {

    private static final long serialVersionUID = -8675361519750026381L;
    private int currentProgressValue;
    private float iz;
    private float fz;
    private int final_distance;
    private int initial_distance;
    private long slaTime;
    private long startAnimationTime;

    public RadarSettings() {
        currentProgressValue = 0;
        iz = 18f;
        fz = 14f;
        final_distance = 10000;
        initial_distance = 300;
        slaTime = 120L;
    }

    public int getCurrentProgressValue() {
        return currentProgressValue;
    }

    public int getFinalDistance() {
        return final_distance;
    }

    public float getFinalZoom() {
        return fz;
    }

    public int getInitialDistance() {
        return initial_distance;
    }

    public float getInitialZoom() {
        return iz;
    }

    /**
     * Converts the stored seconds to milliseconds: the default 120 gives 120000.
     */
    public long getSlaTimeMillis() {
        return slaTime * 1000L;
    }

    /** The SLA in seconds, as stored (as the old model's RadarSettings gives it). */
    public long getSlaTime() {
        return slaTime;
    }

    /** The SLA in minutes: 120 seconds give 2.0. */
    public float getSlaTimeMinutes() {
        return slaTime / 60.0f;
    }

    public long getStartAnimationTime() {
        return startAnimationTime;
    }

    /**
     * Returns the initial zoom minus the final zoom: 18 - 14 = 4 with the defaults. It turns
     * negative if the final zoom is set above the initial one.
     */
    public float getZoomDelta() {
        return (getInitialZoom() - getFinalZoom());
    }

    public void setCurrentProgressValue(int currentProgressValue) {
        this.currentProgressValue = currentProgressValue;
    }

    public void setFinalDistance(int d) {
        final_distance = d;
    }

    public void setFinalZoom(float zoom) {
        fz = zoom;
    }

    public void setInitialDistance(int d) {
        initial_distance = d;
    }

    public void setInitialZoom(float zoom) {
        iz = zoom;
    }

    public void setSlaTime(long slaTime) {
        // Zero or a negative value resets the SLA to the default 120 seconds, so the SLA getters
        // never see a nonpositive time.
        if (slaTime > 0L) this.slaTime = slaTime; else this.slaTime = 120L;
    }

    public void setStartAnimationTime(long startAnimationTime) {
        this.startAnimationTime = startAnimationTime;
    }
}
