/*
 * Records the pickup choice a user made in an area: the area id, the chosen zone, group and point
 * objects with their list positions, and a title. The LevelType given at construction decides how
 * many of those objects toString joins.
 */
package com.veldevia.android.legacy.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupUserSelection implements Serializable {
    private static final long serialVersionUID = -8380665854882046443L;

    private int mAreaId;
    private int mZoneIndex;
    private int mGroupIndex;
    private int mPointIndex;
    private String mTitle;

    private MandatoryPickupZone mZone;
    private MandatoryPickupGroup mGroup;
    private MandatoryPickupPoint mPoint;

    private MandatoryPickupArea.LevelType mLevelType;


    /**
     * Positions start at -1 until a setter stores one; the area id starts at 0.
     */
    public MandatoryPickupUserSelection(MandatoryPickupArea.LevelType levelType) {
        mZoneIndex = -1;
        mGroupIndex = -1;
        mPointIndex = -1;
        mLevelType = levelType;
    }

    public int getAreaId() {
        return mAreaId;
    }

    /**
     * Each id getter returns 0 while its matching object is unset.
     */
    public int getGroupId() {
        return mGroup != null ? mGroup.getId() : 0;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public MandatoryPickupPoint getPoint() {
        return mPoint;
    }

    public int getPointId() {
        return mPoint != null ? mPoint.getId() : 0;
    }

    public int getPointIndex() {
        return mPointIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getZoneId() {
        return mZone != null ? mZone.getId() : 0;
    }

    public int getZoneIndex() {
        return mZoneIndex;
    }

    public void setAreaId(int areaId) {
        this.mAreaId = areaId;
    }

    public void setGroup(MandatoryPickupGroup group) {
        mGroup = group;
    }

    public void setGroupIndex(int groupIndex) {
        this.mGroupIndex = groupIndex;
    }

    public void setPoint(MandatoryPickupPoint point) {
        mPoint = point;
    }

    public void setPointIndex(int pointIndex) {
        this.mPointIndex = pointIndex;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setZone(MandatoryPickupZone zone) {
        mZone = zone;
    }

    public void setZoneIndex(int zoneIndex) {
        this.mZoneIndex = zoneIndex;
    }

    /**
     * Needs the point set for LEVEL_1, the group and point for LEVEL_2, and all three for LEVEL_3,
     * or it throws NullPointerException; a null level type also throws. Example: LEVEL_2 with
     * group title A and point title B gives "A, B".
     */
    @Override
    public String toString() {
        switch (mLevelType) {
            case LEVEL_1:
                return mPoint.getTitle();
            case LEVEL_2:
                return mGroup.getTitle() + ", " + mPoint.getTitle();
            case LEVEL_3:
            default:
                return mZone.getTitle() + ", " + mGroup.getTitle() + ", " + mPoint.getTitle();
        }
    }

}
