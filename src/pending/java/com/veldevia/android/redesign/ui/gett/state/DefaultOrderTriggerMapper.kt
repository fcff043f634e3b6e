package com.veldevia.android.redesign.ui.gett.state

import unnamed.Function3

object DefaultOrderTriggerMapper : Function3<String, OrderDataInteractor.OrderDataTrigger.CategoriesTrigger> {
    @Throws(Exception::class)
    override fun apply(it: String): OrderDataInteractor.OrderDataTrigger.CategoriesTrigger {
        // The country code value is not read; each emission becomes a new CategoriesTrigger.
        return OrderDataInteractor.OrderDataTrigger.CategoriesTrigger()
    }
}
