package com.veldevia.android.redesign.model

/**
 * What the order being built is: a plain ride, or a delivery with the notes typed for its pickup
 * and drop-off (the search screen shows them on the address input lines).
 */
sealed class OrderType {

    object Ride : OrderType()

    data class Delivery(private val details: DeliveryDetails? = null) : OrderType() {
        fun deliveryDetails(): DeliveryDetails? = details
    }

    data class DeliveryDetails(
        private val pickupDetails: String? = null,
        private val dropOffDetails: String? = null
    ) {
        fun pickupDetails(): String? = pickupDetails
        fun dropOffDetails(): String? = dropOffDetails
    }
}
