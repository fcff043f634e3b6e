package com.veldevia.android.redesign.ui.gett.state

import unnamed.Function3

object DestinationUpdateExtractor : Function3<List<OrderDataInteractor.OrderDataTrigger>,
        OrderDataInteractor.OrderDataTrigger.DestinationUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderDataTrigger>): OrderDataInteractor.OrderDataTrigger.DestinationUpdated {
        // Returns the first DestinationUpdated in the list. With none present, casting null
        // throws, so check the list with DestinationUpdateChecker first.
        return t.firstOrNull { it is OrderDataInteractor.OrderDataTrigger.DestinationUpdated } as OrderDataInteractor.OrderDataTrigger.DestinationUpdated
    }
}
