package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.streamdataholders.GettAddress

class StopPointsAddressMapper {
    companion object {
        /**
         * Stops pass through unchanged; filtering by car class happens later in
         * MergedAddressFilter.
         */
        fun extractAddresses(it: OrderDataInteractor.StopPointsTrigger): List<GettAddress> {
            return it.stops
        }
    }
}
