/*
 * Turns a destination geocode state into the text shown in the search field. It gives an empty
 * text when the state holds no data or the address is empty, and never fills the entrance part.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.GeocodeData as DestinationData
import io.reactivex.rxjava3.functions.Function

object DestinationToAddressText :
    Function<DestinationData, SearchDrawerViewModel.AddressText> {
    override fun apply(destination: DestinationData): SearchDrawerViewModel.AddressText {
        return if (destination is DestinationData.Data && !destination.geocode.isEmptyAddress()) {
            SearchDrawerViewModel.AddressText(
                destination.geocode.getFullAddress() ?: ""
            )
        } else {
            SearchDrawerViewModel.AddressText("")
        }
    }
}
