/*
 * Pairs the mandatory pickup areas with the suggested pickup data in one Serializable value. Both
 * parts are fixed at construction with no setters, and either is null if the caller passes null,
 * so readers should check each.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

/**
 * Pickup areas data model for storing a list of mandatory pickup and suggested pickup areas.
 *
 */
public class PickupAreaResponse implements Serializable {
    private static final long serialVersionUID = -7589937348828462647L;

    private MandatoryPickupAreaList mMandatoryPickupAreaList;
    private SuggestedPickupAreaResponse mSuggestedPickupAreaResponse;

    public PickupAreaResponse(MandatoryPickupAreaList mandatoryPickupAreaList, SuggestedPickupAreaResponse suggestedPickupAreaResponse){
        this.mMandatoryPickupAreaList = mandatoryPickupAreaList;
        this.mSuggestedPickupAreaResponse = suggestedPickupAreaResponse;
    }

    public MandatoryPickupAreaList getMandatoryPickupAreaList(){
        return mMandatoryPickupAreaList;
    }

    public SuggestedPickupAreaResponse getSuggestedPickupAreaResponse(){
        return mSuggestedPickupAreaResponse;
    }
}
