package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that unsafely casts an [OrderState] to [OrderState.Data].
 * Should only be applied after [ModelTypeFilter] has confirmed the type.
 */
object ModelTypeCaster : ThrowingFunction<OrderState, OrderState.Data> {
    /**
     * A non-Data input makes the as cast throw ClassCastException.
     */
    override fun apply(it: OrderState): OrderState.Data = it as OrderState.Data
}
