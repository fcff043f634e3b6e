/*
 * Turns the HiFive built by HiFiveMapper into a SearchAddressesComponent, dropping the
 * ChangeSearchStateParams held in the third slot.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.ChangeSearchStateParams
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.SearchAddressesComponent
import unnamed.GeocodeData as DestinationItem
import unnamed.GeocodeData as PickupItem
import io.reactivex.rxjava3.functions.Function

internal object HiFiveToFormMapper :
    Function<HiFive<String, String, ChangeSearchStateParams, PickupItem, DestinationItem>, SearchAddressesComponent> {

    override fun apply(t: HiFive<String, String, ChangeSearchStateParams, PickupItem, DestinationItem>): SearchAddressesComponent {
        // Passes the pickup item (fourth) and destination item (fifth) before the two texts. The
        // texts keep HiFiveMapper's destination-then-pickup order, first then second.
        return SearchAddressesComponent(
            t.fourth,
            t.fifth,
            t.first,
            t.second
        )
    }

}
