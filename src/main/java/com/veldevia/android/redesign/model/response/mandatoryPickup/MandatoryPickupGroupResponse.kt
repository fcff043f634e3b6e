/*
 * A group of pickup points within a zone; getLatLngs maps each point to its coordinates in list
 * order, empty when there are no points.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupGroupResponse : MandatoryPickupBaseDetailsResponse(), Serializable {
    @SerializedName("points")
    val points: List<MandatoryPickupPointResponse> = emptyList()

    fun getLatLngs(): List<LatLng> {
        return points.map { it.latLng }
    }
}
