/*
 * Wraps the list of mandatory pickup areas in a Serializable holder; the list is null until
 * setMandatoryPickupAreasList runs, and the getter returns the stored list itself rather than a
 * copy.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;
import java.util.List;

/**
 * Mandatory pickup data model for storing a list of pickup areas.
 *
 */
public class MandatoryPickupAreaList implements Serializable {

    private static final long serialVersionUID = -1182941517814638562L;

    private List<MandatoryPickupArea> mMandatoryPickupAreasList;

    public MandatoryPickupAreaList() {

    }

    public List<MandatoryPickupArea> getMandatoryPickupAreasList() {
        return mMandatoryPickupAreasList;
    }

    public void setMandatoryPickupAreasList(List<MandatoryPickupArea> mandatoryPickupAreasList) {
        mMandatoryPickupAreasList = mandatoryPickupAreasList;
    }
}
