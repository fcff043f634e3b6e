/*
 * Reports a pickup confirmation of the given event type, with the pickup and destination
 * coordinates sent as strings. Both points are read through null-safe chains from the optional
 * order data.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import com.veldevia.android.redesign.model.OrderData

internal class PickupConfirmationTracker(
    private val orderData: OrderData?,
    private val eventType: String
) : () -> Unit {
    override fun invoke() {
        val pickup = orderData?.pickupData?.geocode?.latLng
        val destination = (orderData?.destinationData as? com.veldevia.android.redesign.model.streamdataholders.GettAddressData.Data)?.address?.geocode?.latLng
        // The event is sent only when both points resolve. A null order, a missing geocode, or a
        // destination that is not GettAddressData.Data skips it with no report.
        if (pickup != null && destination != null) {
            unnamed.Analytics.getInstance().trackPickupConfirmation(
                eventType,
                pickup.latitude.toString(),
                pickup.longitude.toString(),
                destination.latitude.toString(),
                destination.longitude.toString()
            )
        }
    }
}
