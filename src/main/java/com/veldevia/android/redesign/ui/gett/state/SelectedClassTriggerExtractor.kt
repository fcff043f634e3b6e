/*
 * Picks the first SelectedClassUpdated from a list of order triggers.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object SelectedClassTriggerExtractor : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.OrderTrigger.SelectedClassUpdated> {
    override fun apply(it: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.SelectedClassUpdated {
        // If the list holds none, firstOrNull gives null and the cast to the non-null type throws,
        // so the input list must contain one.
        return it.firstOrNull { it is OrderDataInteractor.OrderTrigger.SelectedClassUpdated } as OrderDataInteractor.OrderTrigger.SelectedClassUpdated
    }
}
