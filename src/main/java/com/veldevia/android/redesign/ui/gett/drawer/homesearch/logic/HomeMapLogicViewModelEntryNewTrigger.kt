/*
 * Turns one pair of address and location state into a stream that yields one triple with the
 * booking state of the selected category. It reads the view model's order-flow facade, keeps only
 * item entries, extracts their booking state, takes the first and joins it with the pair.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState
import unnamed.Logger
import io.reactivex.rxjava3.core.ObservableSource as StreamSource

internal class HomeMapLogicViewModelEntryNewTrigger(private val viewModel: HomeMapLogicViewModel) :
    ValueMapper<Pair<LocationAddressesState,LocationState>,StreamSource<Triple<LocationAddressesState,LocationState,BookingState>>> {

    override fun apply(t: Pair<LocationAddressesState, LocationState>): StreamSource<Triple<LocationAddressesState, LocationState, BookingState>> {
        val addresses = t.first
        val location = t.second

        Logger.log("uiTriggered - EntryNew")

        // The filter must stay before the extractor, whose cast throws on other entries; take(1)
        // ends the inner stream after one item, so later category changes emit nothing more for
        // this pair.
        return viewModel.orderFlowFacade.getSelectedCategoryFlow()
            .filter(HomeMapLogicViewModelEntryNewFilter)
            .map(HomeMapLogicViewModelStateExtractor)
            .take(1L)
            .map(HomeMapLogicViewModelTripleBuilder(addresses,location))
    }
}
