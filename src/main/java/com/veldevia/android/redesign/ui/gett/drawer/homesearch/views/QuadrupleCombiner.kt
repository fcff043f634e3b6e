/*
 * Packs four separately emitted values into one Quadruple for RxJava's four-source operators. Its
 * output matches DrawerStateMapper's input type.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.BookingState
import unnamed.FavouritesResult
import unnamed.LocationAddressesState
import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Function4

/**
 * Function4 for combining quadruple inputs.
 */
object QuadrupleCombiner : Function4<LocationAddressesState, FavouritesResult, BookingState, LocationRepository.UiStateItem, Quadruple<LocationAddressesState, FavouritesResult, BookingState, LocationRepository.UiStateItem>> {
    /**
     * Arguments keep their order, so the sources must come as addresses, favourites, booking, then
     * permission.
     */
    override fun apply(
        t1: LocationAddressesState,
        t2: FavouritesResult,
        t3: BookingState,
        t4: LocationRepository.UiStateItem
    ) = Quadruple(t1, t2, t3, t4)
}
