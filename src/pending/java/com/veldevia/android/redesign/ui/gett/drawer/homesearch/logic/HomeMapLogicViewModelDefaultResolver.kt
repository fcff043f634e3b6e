/*
 * Unpacks a triple of address, location and booking state and hands the parts to
 * buildDefaultState, returning the HomeMapState it builds.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal class HomeMapLogicViewModelDefaultResolver(
    val viewModel: HomeMapLogicViewModel
) :  ValueMapper<Triple<LocationAddressesState,LocationState,  BookingState> ,HomeMapState> {

    override fun apply(it: Triple<LocationAddressesState, LocationState, BookingState>): HomeMapState {
        val addresses = it.first
        val location = it.second
        val state = it.third

        // buildDefaultState is called through the type rather than an instance, so the view model
        // given at construction is passed in as an argument.
        return HomeMapLogicViewModel.buildDefaultState(viewModel,
            addresses,
            location,
            state)
    }
}
