/*
 * Unpacks a triple of address, location and booking state and builds the resulting HomeMapState
 * through buildLocateMeState, using the view model given at construction.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal class HomeMapLogicViewModelLocateMeResolver(
    val viewModel: HomeMapLogicViewModel
): ValueMapper<Triple<LocationAddressesState,LocationState,BookingState>,HomeMapState> {

    override fun apply(it: Triple<LocationAddressesState, LocationState, BookingState>): HomeMapState {
        val addresses = it.first
        val location = it.second
        val bookingState = it.third

        // The suggestion type is always LOCATE_ME here, so building a state for any other
        // suggestion type needs a different mapper.
        return HomeMapLogicViewModel.buildLocateMeState(viewModel,
            addresses,
            location,
            bookingState,
            SuggestedItemDetails.SuggestedItemType.LOCATE_ME)
    }
}
