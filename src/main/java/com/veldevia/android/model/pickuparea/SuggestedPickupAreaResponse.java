/*
 * Holds suggested pickup points together with two snap distances and a tooltip title. Values are
 * stored as given; only the tooltip getter adjusts its result, turning null into an empty string
 * so callers can use it without a null check.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;
import java.util.List;

public class SuggestedPickupAreaResponse implements Serializable {

    private static final long serialVersionUID = 5288773822833935642L;

    /**
     * Both distances are whole numbers in meters, as their names say, and are 0 when not set.
     */
    private int mSnapInitDistanceMeters;
    private int mSnapDistanceMeters;
    private String mTooltipTitle;

    private List<SuggestedPickupPoint> mSuggestedPickupPoints;

    public int getSnapInitDistanceMeters() {
        return mSnapInitDistanceMeters;
    }

    public void setSnapInitDistanceMeters(int snapInitDistanceMeters) {
        mSnapInitDistanceMeters = snapInitDistanceMeters;
    }

    public int getSnapDistanceMeters() {
        return mSnapDistanceMeters;
    }

    public void setSnapDistanceMeters(int snapDistanceMeters) {
        mSnapDistanceMeters = snapDistanceMeters;
    }

    public List<SuggestedPickupPoint> getSuggestedPickupPoints() {
        return mSuggestedPickupPoints;
    }

    public void setSuggestedPickupPoints(List<SuggestedPickupPoint> suggestedPickupPoints) {
        mSuggestedPickupPoints = suggestedPickupPoints;
    }

    public String getTooltipTitle() {
        return (mTooltipTitle != null) ? mTooltipTitle : "";
    }

    public void setTooltipTitle(String tooltipTitle) {
        mTooltipTitle = tooltipTitle;
    }
}
