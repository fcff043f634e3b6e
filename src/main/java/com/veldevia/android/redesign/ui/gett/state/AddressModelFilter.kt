package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Predicate

object AddressModelFilter : Predicate<OrderState> {

    @Throws(Exception::class)
    override fun test(it: OrderState): Boolean {
        // Passes only Data states, the type AddressModelCaster casts to.
        return it is OrderState.Data
    }
}
