/*
 * Holds a border polygon parsed from JSON; the "coordinates" array maps to the polygon list, which
 * stays empty when absent.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.veldevia.android.legacy.model.Location
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryBordersResponse : Serializable {

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("coordinates")
    val polygon: List<Location> = emptyList()

}
