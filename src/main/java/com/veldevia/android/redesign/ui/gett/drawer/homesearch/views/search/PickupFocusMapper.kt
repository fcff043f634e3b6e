/*
 * Maps any pickup geocode item to the PICKUP search focus, ignoring its contents, as
 * DestinationFocusMapper does for the destination field.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Function

internal object PickupFocusMapper : Function<PickupItem, OrderEnums.SearchFocusTypes> {
    override fun apply(t: PickupItem): OrderEnums.SearchFocusTypes {
        return OrderEnums.SearchFocusTypes.PICKUP
    }
}
