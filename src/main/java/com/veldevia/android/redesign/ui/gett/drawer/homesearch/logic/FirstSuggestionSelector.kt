/*
 * Sends one analytics event with the type key of the item at index 0 of suggestedItemsSelection.
 * Pickup values that are not GettAddressData.Data, or whose selection is null or empty, send
 * nothing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object FirstSuggestionSelector : Consumer<GettAddressData> {

    // Tracks the first suggested item of the pickup address
    override fun accept(pickupData: GettAddressData) {

        if (pickupData is GettAddressData.Data &&
            !pickupData.address.suggestedItemsSelection.isNullOrEmpty()
        ) {
            // The list is read again and checked for null and size before indexing, so index 0 is
            // only read from a non-empty list.
            val items = pickupData.address.suggestedItemsSelection
            if (items != null && items.size > 0) {
                val secondaryPickupAddress = items[0]
                AnalyticsEventTracker.getInstance().trackHomeMapEditAddressClicked(
                    secondaryPickupAddress.getTypeKey()
                )
            }
        }
    }
}
