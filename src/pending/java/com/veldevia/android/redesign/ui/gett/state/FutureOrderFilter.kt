package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import unnamed.ThrowingPredicate

object FutureOrderFilter : ThrowingPredicate<OrderState.Active> {

    @Throws(Exception::class)
    override fun test(it: OrderState.Active): Boolean {
        // A class with no future-order details counts as not allowing future orders.
        return it.selectedClass.details.futureOrder?.isEnable() ?: false
    }
}
