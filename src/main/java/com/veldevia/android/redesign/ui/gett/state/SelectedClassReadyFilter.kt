/*
 * Passes a selected-class update only when at least one of its class update triggers is ready and
 * it is not from a deep link. An empty trigger list never passes.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Predicate

object SelectedClassReadyFilter : Predicate<OrderDataInteractor.OrderTrigger.SelectedClassUpdated> {
    override fun test(it: OrderDataInteractor.OrderTrigger.SelectedClassUpdated): Boolean {
        // Is ready and is not deeplink
        return it.classUpdateTrigger.any { it.isReady } && !it.isDeeplink
    }
}
