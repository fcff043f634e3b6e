/*
 * One suggested pickup spot: an id, a priority and a position in the app's own Location model, not
 * android.location.Location. The id has only a setter, while priority and location have getter and
 * setter pairs.
 */
package com.veldevia.android.model.pickuparea;

import com.veldevia.android.model.Location;

import java.io.Serializable;

public class SuggestedPickupPoint implements Serializable {

    private static final long serialVersionUID = 4452764111476834618L;

    private int mId;

    private int mPointPriority;

    private Location mLocation;

    public void setId(int id) {
        mId = id;
    }

    public int getPointPriority() {
        return mPointPriority;
    }

    public void setPointPriority(int priority) {
        mPointPriority = priority;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

}
