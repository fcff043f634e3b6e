package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import unnamed.Function3

object AddressModelCaster : Function3<OrderState, OrderState.Active> {
    @Throws(Exception::class)
    override fun apply(it: OrderState): OrderState.Active {
        // Any non-Active state throws ClassCastException; filter with AddressModelFilter first.
        return it as OrderState.Active
    }
}
