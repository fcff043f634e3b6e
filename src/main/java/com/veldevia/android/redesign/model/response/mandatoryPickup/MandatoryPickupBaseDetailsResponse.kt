/*
 * Base for zones, groups and points, holding title, id, default flag and raw coordinates. latLng
 * builds a new LatLng from lat and lng on each read. Missing coordinates read as 0.0.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class MandatoryPickupBaseDetailsResponse : Serializable {

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("lat")
    private var lat = 0.0

    @SerializedName("lng")
    private var lng = 0.0

    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("comment")
    private var comment: String? = null

    val latLng: LatLng
        get() = LatLng(lat, lng)

    private var index = -1

    /**
     * findSelection reads this at every level to pick the initial index.
     */
    @SerializedName("is_default")
    var isDefault = false
        private set
}
