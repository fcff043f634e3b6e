/*
 * Discards the Boolean half of a pair and returns the second element unchanged. That element is
 * the triple of mandatory pickup status, confirmation trigger and address list. The Boolean is
 * never inspected.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Function

object PairToTripleSelector :
    Function<Pair<Boolean, Triple<OrderConfirmationViewModel.MandatoryPickupStatus, ConfirmationMapLogicViewModel.ConfirmationTrigger, List<GettAddress>>>, Triple<OrderConfirmationViewModel.MandatoryPickupStatus, ConfirmationMapLogicViewModel.ConfirmationTrigger, List<GettAddress>>> {
    override fun apply(it: Pair<Boolean, Triple<OrderConfirmationViewModel.MandatoryPickupStatus, ConfirmationMapLogicViewModel.ConfirmationTrigger, List<GettAddress>>>) =
        it.second
}
