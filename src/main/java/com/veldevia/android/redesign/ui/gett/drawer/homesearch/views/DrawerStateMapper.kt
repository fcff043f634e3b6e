/*
 * Builds the drawer state from four inputs: the location addresses state, the favourites result,
 * the booking state and the location permission item. Its input type is the Quadruple that
 * QuadrupleCombiner produces, so combined values can be mapped straight into this state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import unnamed.BookingState
import unnamed.FavouritesResult
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationAddressesState
import unnamed.LocationRepository

/**
 * Function for mapping to DrawerState.
 */
object DrawerStateMapper : Function<Quadruple<LocationAddressesState, FavouritesResult, BookingState, LocationRepository.UiStateItem>, SearchScreenDrawerViewModel.DrawerState2> {
    override fun apply(t1: Quadruple<LocationAddressesState, FavouritesResult, BookingState, LocationRepository.UiStateItem>): SearchScreenDrawerViewModel.DrawerState2 {
        // Destructuring follows the Quadruple's component order, not the local names: the second
        // component, a FavouritesResult, is held as stateData and passed as favouritesResult.
        val (favoritesAndRecents, stateData, bookingState, locationPermissionStatus) = t1

        // Texts come only from the booking state; the current location is offered only with the
        // location permission granted.
        return SearchScreenDrawerViewModel.DrawerState2(
            addressesState = favoritesAndRecents,
            searchAddressTexts = SearchAddressTexts.create(categoryMedia = bookingState),
            favouritesResult = stateData,
            currentLocation = SearchScreenDrawerViewModel.DrawerState2.CurrentLocation(
                isAvailable = locationPermissionStatus is LocationRepository.UiStateItem.Granted
            )
        )
    }
}
