/*
 * A single pickup point; it adds snap, instruction and priority to the base details, none of them
 * readable outside the class.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupPointResponse : MandatoryPickupBaseDetailsResponse(), Serializable {
    @SerializedName("snap")
    private var snap = false

    @SerializedName("instruction")
    private var instruction: String? = null

    @SerializedName("priority")
    private var priority = 0
}
