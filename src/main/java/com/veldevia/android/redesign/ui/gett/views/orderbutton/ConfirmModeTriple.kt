/*
 * Maps each pair of a Unit signal and an order into a confirm-button tuple. It keeps the pair's
 * order data, uses the mode fixed at construction and sets the flag to false.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.functions.Function
internal class ConfirmModeTriple(private val confirmUiMode: ConfirmOrderUiMode) :
    Function<Pair<Unit, OrderData>, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
    override fun apply(t: Pair<Unit, OrderData>): Triple<ConfirmOrderUiMode, OrderData?, Boolean> =
        Triple(confirmUiMode, t.second, false)
}
