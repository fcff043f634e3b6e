package com.veldevia.android.redesign.model

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.TrackingParams

/**
 * An event of the home flow that the account switcher, the confirm button and the navigator handler
 * combine with their state. The one kind they name is the address event: an address was
 * chosen, with the tracking properties to record for the order.
 * Nothing in this tree emits these events yet (the tree's flow sends its address changes through
 * OrderFlowFacade); the streams that carry them stay silent until a producer is wired.
 */
sealed class GettEvent {

    class GettAddressEvent(
        val data: Data,
        private val trackingParams: TrackingParams = TrackingParams(),
    ) : GettEvent() {
        fun trackingParams(): TrackingParams = trackingParams

        override fun toString(): String = "GettAddressEvent(address=${data.address})"
    }

    /** The chosen address of an address event. */
    class Data(val address: GettAddress)
}
