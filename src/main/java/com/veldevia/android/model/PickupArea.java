/*
 * Serializable state of a pickup area on the map: a visibility flag, a list of supporting division
 * strings, the polygon options and the drawn Polygon, a mandatory-area list with one active entry,
 * and a current area id. Every value is set and read through a plain accessor, and
 * getSupportingDivisions is the one getter that returns a copy.
 */
package com.veldevia.android.model;

import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickupArea implements Serializable {

	private boolean isVisible;
    private List<String> supportingDivisions;
    /**
     * mAreaPolygonOptions and mAreaPolygon are stored independently, and setting one does not
     * update the other.
     */
    private PolygonOptions mAreaPolygonOptions;
    private Polygon mAreaPolygon;
    private MandatoryPickupAreaList mMandatoryPickupAreaList;
    private MandatoryPickupArea activeMandatoryPickupArea;

    /**
     * Starts at -1, so readers see -1 until setCurrentPickupAreaId is called.
     */
    private int currentPickupAreaId = -1;

	private static final long serialVersionUID = -3694192188920242165L;

	public Polygon getAreaPolygon() {
		return mAreaPolygon;
	}

	public void setAreaPolygon(Polygon mAreaPolygon) {
		this.mAreaPolygon = mAreaPolygon;
	}

	public PolygonOptions getAreaPolygonOptions() {
		return mAreaPolygonOptions;
	}

	public void setAreaPolygonOptions(PolygonOptions mAreaPolygonOptions) {
		this.mAreaPolygonOptions = mAreaPolygonOptions;
	}

    public void setSupportingDivisions(List<String> supportingDivisions) {
        this.supportingDivisions = supportingDivisions;
    }

    public ArrayList<String> getSupportingDivisions() {
        // Returns a fresh ArrayList on each call, so callers can change it without touching the
        // stored list; null stays null and does not become an empty list.
        return (supportingDivisions != null) ? new ArrayList<>(supportingDivisions) : null;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public MandatoryPickupAreaList getMandatoryPickupAreaList() {
        return mMandatoryPickupAreaList;
    }

    public void setMandatoryPickupAreaList(MandatoryPickupAreaList mandatoryPickupAreaList) {
        this.mMandatoryPickupAreaList = mandatoryPickupAreaList;
    }

    public int getCurrentPickupAreaId() {
        return currentPickupAreaId;
    }

    public void setCurrentPickupAreaId(int currentPickupAreaId) {
        this.currentPickupAreaId = currentPickupAreaId;
    }

    public MandatoryPickupArea getActiveMandatoryPickupArea() {
        return activeMandatoryPickupArea;
    }

    public void setActiveMandatoryPickupArea(MandatoryPickupArea activeMandatoryPickupArea) {
        this.activeMandatoryPickupArea = activeMandatoryPickupArea;
    }
}
