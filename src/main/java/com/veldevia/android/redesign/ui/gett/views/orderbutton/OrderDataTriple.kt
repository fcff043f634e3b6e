/*
 * Accepts a pair with any first element and discards that element. It yields the constructor's
 * mode with the pair's order data and a false flag.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.functions.Function
internal class OrderDataTriple(private val confirmUiMode: ConfirmOrderUiMode) :
    Function<Pair<Any, OrderData>, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
    override fun apply(t: Pair<Any, OrderData>): Triple<ConfirmOrderUiMode, OrderData?, Boolean> =
        Triple(confirmUiMode, t.second, false)
}
