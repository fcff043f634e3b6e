/*
 * Maps any destination geocode item to the DESTINATION search focus, ignoring the item's contents,
 * so a destination emission only marks which field gained focus.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import unnamed.GeocodeData as DestinationItem
import io.reactivex.rxjava3.functions.Function

internal object DestinationFocusMapper : Function<DestinationItem, OrderEnums.SearchFocusTypes> {
    override fun apply(t: DestinationItem): OrderEnums.SearchFocusTypes {
        return OrderEnums.SearchFocusTypes.DESTINATION
    }
}
