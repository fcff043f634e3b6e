/*
 * Models which level of the mandatory pickup selector is shown: all zones, one zone's groups, or
 * one group's points. toSelectorChanged turns any state into a MandatoryPickupSelectorChanged by
 * following each level's default index downward. createDefault builds a Points state from
 * placeholder data, with no zones or groups behind it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.MandatoryPickupSelectorZones
import unnamed.PickupDetails
import unnamed.PickupGroup
import unnamed.PickupZone

sealed class  PickupSelectorState{
    data class Zones(val zones: MandatoryPickupSelectorZones): PickupSelectorState()
    data class Groups(val zone: PickupZone): PickupSelectorState()
    data class Points(val group: PickupGroup): PickupSelectorState()

    /**
     * Lists are indexed directly, so a default index outside its list throws. Groups and Points
     * report 0 for the levels they do not hold. For example, Groups whose defaultGroup is 2, and
     * whose group 2 has defaultPoint 1, gives zone 0, group 2, point 1.
     */
    fun toSelectorChanged():MandatoryPickupSelectorChanged{
        /**
         * Zones resolves defaultZone, then that zone's defaultGroup, to reach the point index.
         */
        return when(this){
            is Zones -> MandatoryPickupSelectorChanged(
                zone = zones.defaultZone,
                group = zones.zones[zones.defaultZone].defaultGroup,
                point = zones.zones[zones.defaultZone].groups[zones.zones[zones.defaultZone].defaultGroup].details.defaultPoint
            )
            is Groups -> MandatoryPickupSelectorChanged(
                zone = 0,
                group = zone.defaultGroup,
                point = zone.groups[zone.defaultGroup].details.defaultPoint
            )
            is Points -> MandatoryPickupSelectorChanged(
                zone = 0,
                group = 0,
                point = group.details.defaultPoint
            )
        }
    }

    companion object{
        /**
         * Three single-space entries; toSelectorChanged on this gives zone 0, group 0 and point
         * details.defaultPoint.
         */
        fun createDefault(): Points {
            return Points(
                PickupGroup(
                    PickupDetails(listOf(" "," "," "),0),
                    name = " "))
        }
    }
}
