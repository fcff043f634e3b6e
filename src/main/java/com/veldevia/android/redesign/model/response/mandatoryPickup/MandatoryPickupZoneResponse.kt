/*
 * A zone holding its groups; the zone count and the first zone's group count decide the area's
 * LevelType.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupZoneResponse : MandatoryPickupBaseDetailsResponse(), Serializable {

    @SerializedName("groups")
    val groups: List<MandatoryPickupGroupResponse> = emptyList()
}
