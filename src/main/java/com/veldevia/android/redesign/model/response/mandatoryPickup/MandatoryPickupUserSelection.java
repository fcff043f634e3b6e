/*
 * Records a user's choice within a mandatory-pickup area whose depth is fixed at construction: a
 * point, plus a group at LEVEL_2 and also a zone at deeper levels. Setters fill these parts one at
 * a time with no ordering checks. The id getters turn a missing part into 0, and toString joins
 * only the titles that the level calls for. The last selector change is kept together with the
 * area id it belongs to.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup;

import androidx.annotation.NonNull;

import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupSelectorChanged;

import java.io.Serializable;

public class MandatoryPickupUserSelection implements Serializable {
    private static final long serialVersionUID = -8380665854882046443L;
    private int mAreaId;
    private final MandatoryPickupAreaResponse.LevelType mLevelType;
    private MandatoryPickupGroupResponse mGroup;
    private MandatoryPickupPointResponse mPoint;
    private MandatoryPickupSelectorChanged mLastSelector;
    private MandatoryPickupZoneResponse mZone;
    private String mTitle;


    public MandatoryPickupUserSelection(MandatoryPickupAreaResponse.LevelType levelType) {
        mLevelType = levelType;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public int getGroupId() {
        if (mGroup != null) {
            return mGroup.getId();
        }
        return 0;
    }

    /**
     * Returns the stored selector only for the matching area. Because the area id starts at 0,
     * asking for area 0 before setAreaId returns whatever selector was stored.
     */
    public MandatoryPickupSelectorChanged getSelectorForArea(int areaId) {
        if (areaId == getAreaId()) {
            return mLastSelector;
        }
        return null;
    }

    public MandatoryPickupPointResponse getPoint() {
        return mPoint;
    }

    public int getPointId() {
        if (mPoint != null) {
            return mPoint.getId();
        }
        return 0;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getZoneId() {
        if (mZone != null) {
            return mZone.getId();
        }
        return 0;
    }

    public void setAreaId(int areaId) {
        mAreaId = areaId;
    }

    public void setGroup(MandatoryPickupGroupResponse group) {
        mGroup = group;
    }

    public void setLastSelector(MandatoryPickupSelectorChanged lastSelector) {
        mLastSelector = lastSelector;
    }

    public void setPoint(MandatoryPickupPointResponse point) {
        mPoint = point;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setZone(MandatoryPickupZoneResponse zone) {
        mZone = zone;
    }

    @NonNull
    @Override
    public String toString() {
        // LEVEL_1 tolerates a missing point or title and gives an empty string. LEVEL_2 needs both
        // group and point set, so titles Gate A and Stop 3 give "Gate A, Stop 3". Every other
        // level also needs the zone, which comes first in the joined text.
        switch (mLevelType) {
            case LEVEL_1:
                if (mPoint == null || mPoint.getTitle() == null) {
                    return "";
                } else {
                    return mPoint.getTitle();
                }
            case LEVEL_2:
                return mGroup.getTitle() + ", " + mPoint.getTitle();
            default:
                return mZone.getTitle() + ", " + mGroup.getTitle() + ", " + mPoint.getTitle();
        }
    }
}
