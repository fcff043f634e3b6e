/*
 * Filters ride UI effects down to OrderCreationStatusEffect, the one subtype InnerFlowStatusMapper
 * can cast, so it has to run ahead of that mapper.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.RideStateManager
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only order-creation status effects.
 */
object InnerFlowFilter : Predicate<RideStateManager.UiEffect> {

    private fun isInnerFlow(it: RideStateManager.UiEffect) =
        it is RideStateManager.UiEffect.OrderCreationStatusEffect

    override fun test(t: RideStateManager.UiEffect): Boolean = isInnerFlow(t)

}
