/*
 * Turns any string into a CategoriesTrigger, ignoring the string's value; each emission gets a
 * newly constructed instance rather than a shared one.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object DefaultOrderTriggerMapper : Function<String, OrderDataInteractor.OrderTrigger.CategoriesTrigger> {
    @Throws(Exception::class)
    override fun apply(it: String): OrderDataInteractor.OrderTrigger.CategoriesTrigger {
        return OrderDataInteractor.OrderTrigger.CategoriesTrigger()
    }
}
