package com.veldevia.android.redesign.ui.gett.state

class LocationsTriggerFinder {
    companion object {
        // Throws a NullPointerException when the batch holds no locations trigger.
        fun findLocationsTrigger(triggers: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.LocationsTrigger {
            // If one batch holds several locations triggers, only the first one in the list is
            // returned.
            return triggers.firstOrNull { it is OrderDataInteractor.OrderTrigger.LocationsTrigger } as OrderDataInteractor.OrderTrigger.LocationsTrigger
        }
    }
}
