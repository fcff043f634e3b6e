/*
 * Holds the rules for ordering a ride ahead of time: whether it is enabled, card-only payment, a
 * mandatory destination or flight code, flight tracking, minimum distance and time, and the
 * furthest time ahead. Values arrive through setters and are read back through getters, mostly
 * unchanged. The exceptions are the enable flag, which starts as true, and the minimum time, whose
 * getter applies a default.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class FutureOrder implements Serializable {

    private static final long serialVersionUID = 743859471585508506L;

    private String mFirstUseDialogText;
    private boolean isCreditCardOnly;
    private boolean isDestinationMandatory;
    /**
     * Starts as true, so a new instance, or one whose data never called setEnable, reports
     * ordering ahead as enabled.
     */
    private boolean isEnable = true;
    private boolean isFutureOnlyOrder;
    private String mDisableNote;
    /**
     * Kept as the text it was given; nothing here parses or checks it as a number.
     */
    private String mMinimumDistance;
    private int mMinimumTimeInMin;
    private boolean mFlightCodeMandatory;
    private boolean mFlightTrackerFeatureEnabled;
    // Nothing in this tree sets it yet (no parser key): 0, which CarDivision.isFutureOrderOverdue reads as no limit.
    private int mMaxMinutesAhead;


    public String getDisableNote() {
        return mDisableNote;
    }

    public String getMinimumDistance() {
        return mMinimumDistance;
    }

    public int getMinimumTimeInMin() {
        // Any value of zero or below, including the unset default, falls back to 60. For example,
        // a stored 0 gives 60, -5 gives 60 and 90 gives 90.
        return mMinimumTimeInMin > 0 ? mMinimumTimeInMin : 60; //1 hour by default
    }

    /** The minimum time ahead as text: its minutes (no server text for it is parsed here). */
    public String getMinimumTimeText() {
        // Only the bare number with no unit, for example "60" when nothing was set, because it
        // goes through getMinimumTimeInMin and its fallback.
        return String.valueOf(getMinimumTimeInMin());
    }

    public boolean isCreditCardOnly() {
        return isCreditCardOnly;
    }

    public boolean isDestinationMandatory() {
        return isDestinationMandatory;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isFlightCodeMandatory() {
        return mFlightCodeMandatory;
    }

    public boolean isFlightTrackerFeatureEnabled() {
        return mFlightTrackerFeatureEnabled;
    }

    public boolean isFutureOnlyOrder() {
        return isFutureOnlyOrder;
    }

    public void setCreditCardOnly(boolean isCreditCardOnly) {
        this.isCreditCardOnly = isCreditCardOnly;
    }

    public void setDestinationMandatory(boolean isDestinationMandatory) {
        this.isDestinationMandatory = isDestinationMandatory;
    }

    public void setDisableNote(String distableNote) {
        this.mDisableNote = distableNote;
    }

    public void setEnable(boolean isEnabled) {
        this.isEnable = isEnabled;
    }

    public void setFirstUseDialogText(String firstUseDialogText) {
        this.mFirstUseDialogText = firstUseDialogText;
    }

    public void setFlightCodeMandatory(boolean flightCodeMandatory) {mFlightCodeMandatory = flightCodeMandatory;}

    public void setFutureOnlyOrder(boolean isFutureOnlyOrder) {
        this.isFutureOnlyOrder = isFutureOnlyOrder;
    }

    public void setFlightTrackerFeatureEnabled(boolean flightTrackerFeatureEnabled) {mFlightTrackerFeatureEnabled = flightTrackerFeatureEnabled;}

    public void setMinimumDistance(String minimumDistance) {
        this.mMinimumDistance = minimumDistance;
    }

    public void setMinimumTimeInMin(int minimumTimeInMin) {
        // Stores the raw value; the 60-minute fallback lives only in the getter, so setting 0
        // brings the default back.
        this.mMinimumTimeInMin = minimumTimeInMin;
    }

    public int getMaxMinutesAhead() {
        return mMaxMinutesAhead;
    }

    public void setMaxMinutesAhead(int maxMinutesAhead) {
        // Stored and returned without any fallback, unlike the minimum time.
        this.mMaxMinutesAhead = maxMinutesAhead;
    }
}
