/*
 * Builds one HomeMapAction from the seven-slot tuple made by SevenTupleMapper. It destructures the
 * tuple by position and delegates to model.createHomeMapAction, passing the values in that
 * method's own parameter order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapAction
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapOptions
import com.veldevia.android.redesign.ui.gett.enums.GettStates

import unnamed.BookingState
import unnamed.LocationAddressesState
import unnamed.PickupData
import io.reactivex.rxjava3.functions.Function

class ViewStateMapper(
    private val model: HomeMapLogicViewModel
) : Function<
        Seven<GettAddressData, UserLocation, BookingState, HomeMapOptions?, PickupData?, LocationAddressesState, GettStates>,
        HomeMapAction> {

    override fun apply(
        seven: Seven< GettAddressData,//1
                UserLocation,// 2
                BookingState,//3
                HomeMapOptions?,// 4
                PickupData?,// 5
                LocationAddressesState,// 6
                GettStates// 7
                >
    ): HomeMapAction {
        // Destructuring is positional, so the names must follow SevenTupleMapper's slot order:
        // address, location, booking state, options, pickup data, location addresses and states.
        val (
            addressData,
            location,
            bookingState,
            options,
            pickupData,
            locationAddresses,
            states
        ) = seven


        // The argument order differs from the tuple: location addresses come second and location
        // third. Options and pickup data are forced non-null with !!, so a null in slot 4 or 5
        // throws NullPointerException before createHomeMapAction runs.
        return model.createHomeMapAction(
            addressData,
            locationAddresses,
            location,
            options!!,
            pickupData!!,
            bookingState,
            states
        )
    }
}
