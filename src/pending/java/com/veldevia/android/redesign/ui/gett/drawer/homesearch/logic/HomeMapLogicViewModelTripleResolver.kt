/*
 * Unpacks address, location and booking state from a triple and returns the HomeMapState that
 * resolveTriple builds from them for the given view model.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal class HomeMapLogicViewModelTripleResolver(
    val viewModel: HomeMapLogicViewModel
) : ValueMapper<Triple<LocationAddressesState,LocationState,BookingState>,HomeMapState> {

    override fun apply(t: Triple<LocationAddressesState, LocationState, BookingState>): HomeMapState {
        val addresses = t.first
        val location = t.second
        val state = t.third

        // Named arguments keep each state matched to its parameter even if the order of
        // resolveTriple's parameters changes.
        return HomeMapLogicViewModel.resolveTriple(viewModel = viewModel,
            addresses = addresses,
            location = location,
            state = state)
    }
}
