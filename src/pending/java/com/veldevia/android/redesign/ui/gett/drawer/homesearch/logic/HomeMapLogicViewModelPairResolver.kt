/*
 * Builds a SearchResultState2 for a selection action from a pair of location and booking state. It
 * passes the selected item, the location state and the booking state's bookingInfo to
 * buildPairState.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapAction
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState.SearchResultState2
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationState

internal class HomeMapLogicViewModelPairResolver(
    val viewModel: HomeMapLogicViewModel,
    val action: HomeMapAction
) : ValueMapper<Pair<LocationState, BookingState>, SearchResultState2> {

    override fun apply(it: Pair<LocationState, BookingState>): SearchResultState2 {
        val locationState = it.first
        val bookingState = it.second

        // The action must be HomeMapAction.Selection. Any other action throws ClassCastException
        // on each emission and fails the stream.
        val selection = (action as HomeMapAction.Selection)
        // Only bookingInfo is read from the booking state; its other fields are ignored.
        return HomeMapLogicViewModel.buildPairState(
            viewModel = viewModel,
            selection = selection.selectedItem ,
            locationState = locationState,
            bookingInfo = bookingState.bookingInfo)
    }
}
