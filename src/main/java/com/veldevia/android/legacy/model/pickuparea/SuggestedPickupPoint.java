/*
 * One suggested pickup point: a Location, an integer id and an integer priority, each set through
 * a setter. Location and priority have getters; the id has only a setter, so code reads it through
 * the public field.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.veldevia.android.legacy.model.Location;

import java.io.Serializable;

public class SuggestedPickupPoint implements Serializable
{
    public static final long serialVersionUID = 4452764111476834618L;

    public Location mLocation;
    public int mId;
    public int mPointPriority;

    public void setId(int id)
    {
        mId = id;
    }

    public void setPointPriority(int pointPriority)
    {
        mPointPriority = pointPriority;
    }

    public int getPointPriority()
    {
        return mPointPriority;
    }

    public void setLocation(Location location)
    {
        this.mLocation = location;
    }

    public Location getLocation()
    {
        return mLocation;
    }

}
