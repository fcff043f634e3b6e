/*
 * Models one pickup area parsed from JSON. It holds a zone, group and point hierarchy under
 * pickup_data, a border polygon and splash text. Accessors hide the nullable parsed fields and
 * return empty lists or an empty title when data is missing. getLevelType sizes the hierarchy, and
 * findSelection turns is_default flags into the index triple for MandatoryPickupSelectorChanged.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.veldevia.android.legacy.model.Location
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupSelectorChanged
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupAreaResponse : Serializable {

    @SerializedName("kind")
    var kind: String? = null
        private set

    @SerializedName("pickup_area_id")
    val id = -1

    @SerializedName("division_ids")
    val supportingCarClasses: List<String> = emptyList()

    @SerializedName("pickup_data")
    private var pickupData: MandatoryPickupDataResponse? = null

    @SerializedName("splash_data")
    private var splashData: MandatoryPickupSplashDataResponse? = null

    @SerializedName("borders")
    private val borders = MandatoryBordersResponse()

    fun getZones(): List<MandatoryPickupZoneResponse> {
        pickupData?.let {
            return it.zones
        }
        return emptyList()
    }

    /**
     * More than one zone gives LEVEL_3. A single zone with more than one group gives LEVEL_2.
     * Anything else gives LEVEL_1, including no zones. For example, one zone with three groups
     * gives LEVEL_2.
     */
    fun getLevelType(): LevelType {
        val zonesSize = pickupData?.zones?.size ?: 0
        if (zonesSize > 1)
            return LevelType.LEVEL_3
        else if (zonesSize > 0) {
            val groupsSize = pickupData?.zones?.get(0)?.groups?.size ?: 0
            if (groupsSize > 1)
                return LevelType.LEVEL_2
            else
                return LevelType.LEVEL_1
        } else
            return LevelType.LEVEL_1
    }

    fun getBorders(): List<Location> {
        return borders.polygon
    }

    /**
     * Copies each border Location into a LatLng, keeping order; an empty border gives an empty
     * list.
     */
    fun getBorderPoints(): List<LatLng> {
        val borderPointsList =
            arrayListOf<LatLng>()

        getBorders().forEach {
            borderPointsList.add(LatLng(it.latitude, it.longitude))
        }
        return borderPointsList
    }

    fun getSplashTitle(): String {
        return splashData?.title ?: ""
    }

    // Picks the first default zone, group and point, falling back to index 0 for each.
    fun findSelection(): MandatoryPickupSelectorChanged {
        return try {
            // Each level is searched inside the zone or group already chosen, so zones flagged
            // [false, true] make the group search run in zone 1.
            var zone = getZones().indexOfFirst { it.isDefault }
            if (zone == -1) zone = 0
            var group = getZones().get(zone).groups.indexOfFirst { it.isDefault }
            if (group == -1) group = 0
            var point = getZones().get(zone).groups.get(group).points.indexOfFirst { it.isDefault }
            if (point == -1) point = 0
            MandatoryPickupSelectorChanged(zone, group, point)
        } catch (e: Exception) {
            MandatoryPickupSelectorChanged(0, 0, 0)
        }
    }


    enum class LevelType(var value: Int) : Serializable {
        LEVEL_1(1),
        LEVEL_2(2),
        LEVEL_3(3)
    }
}
