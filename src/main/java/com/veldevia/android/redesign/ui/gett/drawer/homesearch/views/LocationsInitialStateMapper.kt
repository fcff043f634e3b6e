/*
 * Builds the LocationsParams that seed the location search UI, either from initial params gathered
 * upstream or from an existing drawer state. The first overload assembles a DrawerState2 from
 * addresses, search texts, favourites and permission state, while the second reuses a ready
 * DrawerState2 as is.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function as ThrowingFunction
import unnamed.LocationRepository

/**
 * LocationsInitialStateMapper - Maps locations initial params to locations state.
 */
object LocationsInitialStateMapper : ThrowingFunction<SearchScreenDrawerViewModel.LocationsInitialParams, LocationsParams> {
    /**
     * Current location counts as available only when the permission state is Granted; any other
     * permission state marks it unavailable.
     */
    override fun apply(locationsInitialParams: SearchScreenDrawerViewModel.LocationsInitialParams): LocationsParams {
        // The input sets only locationsInitialParams. Focus always starts as destination, with
        // favourites offered on the suggestions and the favourites flag off.
        val drawerState = SearchScreenDrawerViewModel.DrawerState2(
            addressesState = locationsInitialParams.locationAddressData,
            searchAddressTexts = locationsInitialParams.searchAddressTexts,
            favouritesResult = locationsInitialParams.favouriteList,
            currentLocation = SearchScreenDrawerViewModel.DrawerState2.CurrentLocation(
                isAvailable = locationsInitialParams.isLocationPermissionGranted is LocationRepository.UiStateItem.Granted
            )
        )
        return LocationsParams.create(drawerState, SearchScreenFocus.Destination,
                true, false)
    }

    /**
     * This overload does not override the Function method, so it must be called directly, and it
     * starts focus on Pickup rather than Destination.
     */
    fun apply(locationsInitialParams: SearchScreenDrawerViewModel.DrawerState2): LocationsParams {
        return LocationsParams.create(locationsInitialParams, SearchScreenFocus.Pickup,
                true, false)
    }
}
