package com.veldevia.android.redesign.ui.gett.state

import unnamed.Function3

object DirectionsUpdateExtractor : Function3<List<OrderDataInteractor.OrderDataTrigger>, OrderDataInteractor.OrderDataTrigger.DirectionsUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderDataTrigger>): OrderDataInteractor.OrderDataTrigger.DirectionsUpdated {
        // Returns the first DirectionsUpdated in the list. With none present, casting null throws,
        // so check the list with DirectionsUpdateChecker first.
        return t.firstOrNull { it is OrderDataInteractor.OrderDataTrigger.DirectionsUpdated } as OrderDataInteractor.OrderDataTrigger.DirectionsUpdated
    }
}
