package com.veldevia.android.redesign.ui.gett.state

import unnamed.Function3

object FallbackTriggerMapper : Function3<String, OrderDataInteractor.OrderDataTrigger.LocationsTrigger> {

    @Throws(Exception::class)
    override fun apply(it: String): OrderDataInteractor.OrderDataTrigger.LocationsTrigger {
        // Any string maps to the same single LocationsTrigger object.
        return OrderDataInteractor.OrderDataTrigger.LocationsTrigger
    }
}
