/*
 * Holds the state of a pickup area: the supporting divisions, the map polygon and its options,
 * visibility, the list of mandatory pickup areas with the active one, a polygon holder and the
 * current area id. Most fields are write-only here. Only the active mandatory area and the polygon
 * holder have getters, so the other values can only be set through this class.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.List;

import unnamed.PolygonHolder;

public class PickupArea implements Serializable {

    private static final long serialVersionUID = -3694192188920242165L;

    private List<String> supportingDivisions;
    private PolygonOptions mAreaPolygonOptions;
    private Polygon mAreaPolygon;
    private boolean isVisible;
    private MandatoryPickupAreaList mMandatoryPickupAreaList;
    private MandatoryPickupArea activeMandatoryPickupArea;
    /**
     * Null until setPolygonHolder is called.
     */
    private  PolygonHolder mPolygonHolder = null;

    /**
     * -1 until setCurrentPickupAreaId is called.
     */
    private int currentPickupAreaId = -1;
    private boolean isZonePageVisibile = true;

    public MandatoryPickupArea getActiveMandatoryPickupArea() {
        return activeMandatoryPickupArea;
    }

    public PolygonHolder getPolygonHolder() {
        return mPolygonHolder;
    }

    /**
     * Set separately from the mandatory area list; nothing here checks that the area belongs to
     * that list.
     */
    public void setActiveMandatoryPickupArea(MandatoryPickupArea activeMandatoryPickupArea) {
        this.activeMandatoryPickupArea = activeMandatoryPickupArea;
    }

    public void setAreaPolygonOptions(PolygonOptions areaPolygonOptions) {
        mAreaPolygonOptions = areaPolygonOptions;
    }

    public void setCurrentPickupAreaId(int currentPickupAreaId) {
        this.currentPickupAreaId = currentPickupAreaId;
    }

    /**
     * Stores the list as given; activeMandatoryPickupArea is not reset when the list changes.
     */
    public void setMandatoryPickupAreaList(MandatoryPickupAreaList mandatoryPickupAreaList) {
        mMandatoryPickupAreaList = mandatoryPickupAreaList;
    }

    public void setPolygonHolder(PolygonHolder polygonHolder) {
        this.mPolygonHolder = polygonHolder;
    }

    public void setSupportingDivisions(List<String> supportingDivisions) {
        this.supportingDivisions = supportingDivisions;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
