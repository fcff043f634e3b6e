/*
 * Pairs the mandatory pickup area list with the suggested pickup area response so both travel as
 * one Serializable value. Both are fixed by the constructor, which does not check either argument
 * for null, and are exposed through getters or the public fields.
 */
package com.veldevia.android.legacy.model.pickuparea;

import java.io.Serializable;

public class PickupAreaResponse implements Serializable
{
    public static final long serialVersionUID = -7589937348828462647L;

    public MandatoryPickupAreaList mMandatoryPickupAreaList;
    public SuggestedPickupAreaResponse mSuggestedPickupAreaResponse;

    public PickupAreaResponse(MandatoryPickupAreaList mandatoryPickupAreaList,
            SuggestedPickupAreaResponse response)
    {
        mMandatoryPickupAreaList = mandatoryPickupAreaList;
        mSuggestedPickupAreaResponse = response;
    }

    public MandatoryPickupAreaList getMandatoryPickupAreaList()
    {
        return mMandatoryPickupAreaList;
    }

    public SuggestedPickupAreaResponse getSuggestedPickupAreaResponse()
    {
        return mSuggestedPickupAreaResponse;
    }

}
