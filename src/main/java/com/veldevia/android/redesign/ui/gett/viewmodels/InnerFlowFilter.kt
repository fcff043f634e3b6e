package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.RideStateManager
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only order-creation status effects.
 */
object InnerFlowFilter : ThrowingPredicate<RideStateManager.UiEffect> {

    private fun isInnerFlow(it: RideStateManager.UiEffect) =
        it is RideStateManager.UiEffect.OrderCreationStatusEffect

    /**
     * Required before InnerFlowStatusMapper, whose cast fails on every other UiEffect subtype.
     */
    override fun test(t: RideStateManager.UiEffect): Boolean = isInnerFlow(t)

}
