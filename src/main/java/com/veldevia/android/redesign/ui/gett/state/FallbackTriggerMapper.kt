/*
 * Maps any string to LocationsTrigger, ignoring the string's value, so every emission yields that
 * same LocationsTrigger value.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object FallbackTriggerMapper : Function<String, OrderDataInteractor.OrderTrigger.LocationsTrigger> {

    @Throws(Exception::class)
    override fun apply(it: String): OrderDataInteractor.OrderTrigger.LocationsTrigger {
        return OrderDataInteractor.OrderTrigger.LocationsTrigger
    }
}
