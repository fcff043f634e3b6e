/*
 * Records which zone, group and point the user has picked, and renders the choice as
 * comma-separated titles whose depth depends on the LevelType given at construction.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupUserSelection implements Serializable {

    private static final long serialVersionUID = -8380665854882046443L;

    private MandatoryPickupArea.LevelType mLevelType;

    private MandatoryPickupZone mZone;

    private MandatoryPickupGroup mGroup;

    private MandatoryPickupPoint mPoint;

    public MandatoryPickupUserSelection(MandatoryPickupArea.LevelType levelType) {
        mLevelType = levelType;
    }

    public void setZone(MandatoryPickupZone zone) {
        mZone = zone;
    }

    public void setGroup(MandatoryPickupGroup group) {
        mGroup = group;
    }

    public void setPoint(MandatoryPickupPoint point) {
        mPoint = point;
    }

    public MandatoryPickupZone getZone() {
        return mZone;
    }

    public MandatoryPickupGroup getGroup() {
        return mGroup;
    }

    public MandatoryPickupPoint getPoint() {
        return mPoint;
    }

    /**
     * The three id getters return 0 when nothing is selected at that level, so an item whose id is
     * 0 cannot be told apart from no selection.
     */
    public int getPointId() {
        return mPoint != null ? mPoint.getId() : 0;
    }

    public int getGroupId() {
        return mGroup != null ? mGroup.getId() : 0;
    }

    public int getZoneId() {
        return mZone != null ? mZone.getId() : 0;
    }

    @Override
    public String toString() {
        // Only the levels that exist are printed: LEVEL_1 gives the point title, LEVEL_2 the group
        // then the point, and LEVEL_3 the zone, group and point, e.g. "North, Door A, Gate 3".
        // Each item named must be set, and a null level type throws NullPointerException in the
        // switch.
        switch (mLevelType) {
            case LEVEL_1:
                return mPoint.getTitle();
            case LEVEL_2:
                return mGroup.getTitle() + ", " + mPoint.getTitle();
            case LEVEL_3:
                return mZone.getTitle() + ", " + mGroup.getTitle() + ", " + mPoint.getTitle();
            default:
                return mZone.getTitle() + ", " + mGroup.getTitle() + ", " + mPoint.getTitle();
        }
    }
}
