/*
 * Holds address and location state fixed at construction and adds each incoming booking state,
 * emitting Triple(addresses, location, booking). EntryNewTrigger creates one builder for each
 * trigger pair.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal class HomeMapLogicViewModelTripleBuilder(
    val addresses: LocationAddressesState,
    val location: LocationState
)  : ValueMapper<BookingState,Triple<LocationAddressesState,LocationState,BookingState>>{

    override fun apply(it: BookingState): Triple<LocationAddressesState, LocationState, BookingState> = Triple(addresses,location,it)
}
