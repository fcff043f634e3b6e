package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Function

object AddressModelCaster : Function<OrderState, OrderState.Data> {
    @Throws(Exception::class)
    override fun apply(it: OrderState): OrderState.Data {
        // Any non-Data state throws ClassCastException; filter with AddressModelFilter first.
        return it as OrderState.Data
    }
}
