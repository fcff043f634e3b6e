/*
 * Flattens a focus type paired with a four-part tuple into one five-part HiFive. The focus type
 * goes first, and the tuple's params, pickup, destination and Boolean follow in their original
 * order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.ChangeSearchStateParams
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import unnamed.GeocodeData as DestinationItem
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Function

internal object FocusTupleMapper :
    Function<Pair<OrderEnums.SearchFocusTypes, Quadruple<ChangeSearchStateParams, PickupItem, DestinationItem, Boolean>>,
        HiFive<OrderEnums.SearchFocusTypes, ChangeSearchStateParams, PickupItem, DestinationItem, Boolean>> {

    override fun apply(t: Pair<OrderEnums.SearchFocusTypes, Quadruple<ChangeSearchStateParams, PickupItem, DestinationItem, Boolean>>): HiFive<OrderEnums.SearchFocusTypes, ChangeSearchStateParams, PickupItem, DestinationItem, Boolean> {
        // HiFive exposes its values by position, so the focus lands in first and the flag in
        // fifth. Pickup and destination are both GeocodeData, so swapping them here would still
        // compile but silently exchange the two items.
        return HiFive(
            t.first,
            t.second.first,
            t.second.second,
            t.second.third,
            t.second.fourth
        )
    }

}
