/*
 * Turns a pickup geocode state into the field text together with its entrance text. When the state
 * has no data or the address is empty, it returns an empty text with no entrance.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import io.reactivex.rxjava3.functions.Function
import unnamed.GeocodeData

object PickupToAddressText :
    Function<GeocodeData, SearchDrawerViewModel.AddressText> {
    override fun apply(pickupData: GeocodeData): SearchDrawerViewModel.AddressText {
        return if (pickupData is GeocodeData.Data && !pickupData.geocode
                .isEmptyAddress()
        ) {
            SearchDrawerViewModel.AddressText(
                pickupData.geocode.getFullAddress() ?: "",
                pickupData.geocode.getEntrance()
            )
        } else {
            SearchDrawerViewModel.AddressText("")
        }
    }
}
