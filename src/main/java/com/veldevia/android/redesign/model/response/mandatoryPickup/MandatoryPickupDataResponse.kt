/*
 * Wraps pickup_data's zone list, which defaults to empty when no zones arrive.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupDataResponse : Serializable {
    @SerializedName("zones")
    val zones: List<MandatoryPickupZoneResponse> = emptyList()
}
