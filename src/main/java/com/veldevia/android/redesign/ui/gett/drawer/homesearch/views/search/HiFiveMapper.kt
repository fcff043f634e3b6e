/*
 * Combines the typed texts with the search-state params and both geocode items into one HiFive of
 * five values. The triple's members are kept unchanged after the two texts.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.ChangeSearchStateParams
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.CurrentTypedTextParams
import unnamed.GeocodeData as DestinationItem
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Function

internal object HiFiveMapper : Function<Pair<CurrentTypedTextParams, Triple<ChangeSearchStateParams, PickupItem, DestinationItem>>,
    HiFive<String, String, ChangeSearchStateParams, PickupItem, DestinationItem>> {

    override fun apply(t: Pair<CurrentTypedTextParams, Triple<ChangeSearchStateParams, PickupItem, DestinationItem>>): HiFive<String, String, ChangeSearchStateParams, PickupItem, DestinationItem> {
        // Destination text goes first and pickup text second, the reverse of the
        // pickup-then-destination order of the items. HiFiveToFormMapper unpacks the tuple by
        // these same positions.
        return HiFive(
            t.first.destinationText,
            t.first.pickupText,
            t.second.first,
            t.second.second,
            t.second.third
        )
    }

}
