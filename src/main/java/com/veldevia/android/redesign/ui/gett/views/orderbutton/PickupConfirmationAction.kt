/*
 * When invoked, logs a pickup confirmation of the given event type. The pickup and destination
 * coordinates are read from the order data and sent as strings.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.google.android.gms.maps.model.LatLng
import unnamed.AnalyticsTracker

class PickupConfirmationAction(private val orderData: OrderData?, private val eventType: String) : () -> Unit {
    override fun invoke() {
        val startLatLng: LatLng? = orderData?.pickupData?.geocode?.latLng
        // Only a GettAddressData.Data destination gives coordinates; any other destination
        // subtype, or null order data, leaves this null.
        val endLatLng: LatLng? = (orderData?.destinationData as? GettAddressData.Data)?.address?.geocode?.latLng
        // Nothing is logged unless both points exist.
        if (startLatLng != null && endLatLng != null) {
            AnalyticsTracker.getInstance().trackPickupConfirmation(
                    eventType,
                    startLatLng.latitude.toString(),
                    startLatLng.longitude.toString(),
                    endLatLng.latitude.toString(),
                    endLatLng.longitude.toString()
            )
        }
    }
}
