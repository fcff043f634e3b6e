/*
 * Middle level of the pickup tree: a titled, located group that holds a list of pickup points,
 * which is null until setPoints runs.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupGroup extends MandatoryPickupBase implements Serializable {

    private static final long serialVersionUID = -884098583518130624L;

    private MandatoryPickupList<MandatoryPickupPoint> mPoints;

    public MandatoryPickupGroup() {

    }

    public void setPoints(MandatoryPickupList<MandatoryPickupPoint> points) {
        mPoints = points;
    }

    public MandatoryPickupList<MandatoryPickupPoint> getPoints() {
        return mPoints;
    }

}
