package com.veldevia.android.redesign.ui.gett.state

import unnamed.Function3

object PickupUpdateExtractor : Function3<List<OrderDataInteractor.OrderDataTrigger>, OrderDataInteractor.OrderDataTrigger.PickupUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderDataTrigger>): OrderDataInteractor.OrderDataTrigger.PickupUpdated {
        // Returns the first PickupUpdated in the list. With none present, casting null throws, so
        // check the list with PickupUpdateChecker first.
        return t.firstOrNull { it is OrderDataInteractor.OrderDataTrigger.PickupUpdated } as OrderDataInteractor.OrderDataTrigger.PickupUpdated
    }
}
