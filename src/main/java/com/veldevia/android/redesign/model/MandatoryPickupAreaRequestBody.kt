/*
 * Builds the JSON request body for a mandatory pickup area from the user's pickup selection. The
 * companion factory copies the area, point, group and zone ids across and uses the selection's
 * string form as the address title. The Gson annotations map each field to its snake_case key.
 */
package com.veldevia.android.redesign.model

import android.text.TextUtils
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MandatoryPickupAreaRequestBody {
    @SerializedName("pickup_area_id")
    @Expose
    var pickupAreaId: Int? = null
    @SerializedName("pickup_point_id")
    @Expose
    var pickupPointId: Int? = null
    @SerializedName("mandatory_address_title")
    @Expose
    var mandatoryAddressTitle: String? = null
    @SerializedName("pickup_group_id")
    @Expose
    var pickupGroupId: Int? = null
    @SerializedName("pickup_zone_id")
    @Expose
    var pickupZoneId: Int? = null

    override fun toString(): String {
        return "MandatoryPickupAreaRequestBody = pickupAreaId=$pickupAreaId, mandatoryAddressTitle='$mandatoryAddressTitle, pickupPointId=$pickupPointId, pickupGroupId=$pickupGroupId, pickupZoneId=$pickupZoneId"
    }

    companion object {
        /**
         * Returns null for a null selection, so callers must handle a missing body.
         */
        fun fromUserSelection(userSelection: MandatoryPickupUserSelection?): MandatoryPickupAreaRequestBody? {
            if (userSelection == null) return null
            val body = MandatoryPickupAreaRequestBody()
            body.pickupAreaId = userSelection.areaId
            body.pickupPointId = userSelection.pointId
            // The title is set only when the selection's toString() is non-empty; otherwise it
            // stays null.
            if (!TextUtils.isEmpty(userSelection.toString())) {
                body.mandatoryAddressTitle = userSelection.toString()
            }
            body.pickupGroupId = userSelection.groupId
            body.pickupZoneId = userSelection.zoneId
            return body
        }
    }
}
