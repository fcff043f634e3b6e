/*
 * Sends a pickup edit-address click event for Data items whose geocode has no error. The event
 * uses the type and effective coordinates of the first suggested selection item.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer for pickup data tracking.
 */
object PickupDataConsumer : Consumer<GettAddressData> {
    override fun accept(t: GettAddressData) {
        if (t is GettAddressData.Data && !t.address.geocode.hasError()) {
            // A null or empty suggestion list gives null here, and then no event is sent.
            val pickAddr = t.address.suggestedItemsSelection?.firstOrNull()
            if (pickAddr != null) {
                AnalyticsEventTracker.getInstance().trackPickUpEditAddressClicked(
                    pickAddr.type,
                    pickAddr.geocode.effectiveLatLng
                )
            }
        }
    }
}
