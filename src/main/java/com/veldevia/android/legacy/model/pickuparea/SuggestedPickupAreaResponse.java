/*
 * Describes suggested pickup points together with two snapping distances in meters and a tooltip
 * title, all set and read through accessor pairs. The distances default to 0 and the list to null
 * when unset.
 */
package com.veldevia.android.legacy.model.pickuparea;

import java.io.Serializable;
import java.util.List;

public class SuggestedPickupAreaResponse implements Serializable
{
    public static final long serialVersionUID = 5288773822833935642L;
    
    public int mSnapDistanceMeters;
    public int mSnapInitDistanceMeters;
    
    public List<SuggestedPickupPoint> mSuggestedPickupPoints;

    public String mTooltipTitle;
    
    public void setSnapDistanceMeters(int snapDistanceMeters)
    {
        mSnapDistanceMeters = snapDistanceMeters;
    }

    public void setSnapInitDistanceMeters(int snapInitDistanceMeters)
    {
        mSnapInitDistanceMeters = snapInitDistanceMeters;
    }

    public int getSnapInitDistanceMeters()
    {
        return mSnapInitDistanceMeters;
    }

    public List<SuggestedPickupPoint> getSuggestedPickupPoints()
    {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // response.
        return mSuggestedPickupPoints;
    }

    public String getTooltipTitle()
    {
        // A null title becomes an empty string, so callers can display it without a null check; an
        // unset title therefore reads as empty.
        return mTooltipTitle == null ? "" : mTooltipTitle;
    }

    public void setSuggestedPickupPoints(List<SuggestedPickupPoint> suggestedPickupPoints)
    {
        mSuggestedPickupPoints = suggestedPickupPoints;
    }

    public int getSnapDistanceMeters()
    {
        return mSnapDistanceMeters;
    }

    public void setTooltipTitle(String tooltipTitle)
    {
        mTooltipTitle = tooltipTitle;
    }
}
