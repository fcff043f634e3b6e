package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that tests whether the given [OrderState] is an [OrderState.Data] instance.
 */
object ModelTypeFilter : Predicate<OrderState> {
    /**
     * Pair with ModelTypeCaster downstream, which throws for anything that fails this test.
     */
    override fun test(it: OrderState): Boolean = it is OrderState.Data
}
