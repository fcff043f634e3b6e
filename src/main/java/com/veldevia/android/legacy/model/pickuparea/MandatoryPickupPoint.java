/*
 * A pickup point: the shared fields of MandatoryPickupBase plus the values Gson reads from the
 * "snap", "priority" and "instruction" keys.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

public class MandatoryPickupPoint extends MandatoryPickupBase {
    private static final long serialVersionUID = -1275572063260256742L;

    @SerializedName("snap")
    private boolean mSnap;

    @SerializedName("priority")
    private int mPriority;

    @SerializedName("instruction")
    private String mInstruction;


}
