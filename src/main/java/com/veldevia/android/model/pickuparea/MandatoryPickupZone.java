/*
 * Top level of the pickup tree: a titled, located zone that holds a list of groups, whose size
 * MandatoryPickupArea.getLevelType checks.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupZone extends MandatoryPickupBase implements Serializable {

    private static final long serialVersionUID = -1777580894686815682L;

    private MandatoryPickupList<MandatoryPickupGroup> mGroups;

    public MandatoryPickupZone() {

    }

    public void setGroups(MandatoryPickupList<MandatoryPickupGroup> groups) {
        mGroups = groups;
    }

    public MandatoryPickupList<MandatoryPickupGroup> getGroups() {
        return mGroups;
    }
}
