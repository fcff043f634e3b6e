/*
 * Ignores its input of any type and returns the constructor's mode with no order data and a true
 * flag.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.functions.Function
internal class TrueModeTriple(private val confirmUiMode: ConfirmOrderUiMode) :
    Function<Any, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
    override fun apply(t: Any): Triple<ConfirmOrderUiMode, OrderData?, Boolean> =
        Triple(confirmUiMode, null, true)
}
