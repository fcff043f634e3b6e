/*
 * Lists the pickup and destination geocodes, pickup first, skipping nulls: one null gives a single
 * item, both null an empty list.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Function
import unnamed.RouteLatLngListParams

object PickupDropoffListMapper : Function<RouteLatLngListParams, List<EditRouteGeocode>> {
    override fun apply(it: RouteLatLngListParams) = listOfNotNull(it.getPickupGeocode(), it.getDestinationGeocode())
}
